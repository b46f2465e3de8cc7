/*
 * A container whose width follows the countdown state, switching between two precomputed widths
 * taken from its child nodes. The constructor tags it with its click area, registers it as the
 * root view's timeout listener and computes both widths at once. `onTimeOut` only records the
 * state; the new width takes effect on the next measure pass. `render` draws only the background
 * and padding and does not call the base render.
 */
package com.lorradex.nq;

import android.content.Context;
import android.widget.FrameLayout;

import com.adsdk.listener.TimeOutListener;
import com.adsdk.meta.EffectVersion;
import com.adsdk.model.LayoutNode;

import java.util.List;

@EffectVersion(values = {0, 1, 47, 2622})
public class DynamicSkipCountDownContainer extends DynamicBaseWidgetImp implements TimeOutListener {
    public DynamicSkipCountDownContainer(Context context, DynamicRootView dynamicRootView, LayoutNode node) {
        super(context, dynamicRootView, node);
        this.setTag(this.getClickArea());
        dynamicRootView.setTimeOutListener(this);
        computeOffsets();
    }

    // Widths left over next to the child nodes of type 21 and 20.
    private void computeOffsets() {
        List<LayoutNode> children = this.layoutNode.getChildren();
        // If no child has type 20 or 21, the matching offset stays 0, so the container measures
        // zero width in that state. If several children share a type, the last one wins.
        if (children != null && children.size() > 0) {
            for (LayoutNode child : children) {
                if (child.getInfo().getType() == 21) {
                    // Example: with a widgetWidth of 200 px and a child 30 dp wide at density 2
                    // (60 px), the offset is 140.
                    offset21 = (int) (this.widgetWidth - com.adsdk.util.UiUtils.dpToPx(this.context, child.getWidth()));
                }
                if (child.getInfo().getType() == 20) {
                    offset20 = (int) (this.widgetWidth - com.adsdk.util.UiUtils.dpToPx(this.context, child.getWidth()));
                }
            }
        }
    }
    @Override
    public FrameLayout.LayoutParams getWidgetLayoutParams() {
        // The inner view wraps its content, while the container's own size comes from `onMeasure`.
        return new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public int currentState;

    @Override
    public void onTimeOut(CharSequence text, boolean visible, int state, boolean finished) {
        // The state is stored without requesting a layout, so the width only changes once
        // something else triggers a new measure pass.
        this.currentState = state;
    }
    public int offset21;
    public int offset20;
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // State 0 uses the type-20 width; any other state uses the type-21 width. The result of
        // `super.onMeasure` is always replaced.
        if (currentState == 0) {
            setMeasuredDimension(offset20, widgetHeight);
        } else {
            setMeasuredDimension(offset21,widgetHeight);
        }


    }
    @Override
    public void applyLayoutParams() {
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The position comes only from the left and top margins. The start and end margins mirror
        // the left margin and the default zero right margin.
        layoutParams.leftMargin = this.widgetLeft;
        layoutParams.topMargin = this.widgetTop;
        layoutParams.setMarginStart(layoutParams.leftMargin);
        layoutParams.setMarginEnd(layoutParams.rightMargin);
        this.setLayoutParams(layoutParams);
    }
    @Override
    public boolean render() {
        this.setBackground(getBackgroundDrawable());
        // Each style padding is converted from dp to px on its own and then truncated to an int.
        this.setPadding(
                (int) com.adsdk.util.UiUtils.dpToPx(com.adsdk.core.SdkContext.getContext(), style.getPaddingLeft()),
                (int) com.adsdk.util.UiUtils.dpToPx(com.adsdk.core.SdkContext.getContext(), style.getPaddingTop()),
                (int) com.adsdk.util.UiUtils.dpToPx(com.adsdk.core.SdkContext.getContext(), style.getPaddingRight()),
                (int) com.adsdk.util.UiUtils.dpToPx(com.adsdk.core.SdkContext.getContext(), style.getPaddingBottom()));
        return true;
    }
}
