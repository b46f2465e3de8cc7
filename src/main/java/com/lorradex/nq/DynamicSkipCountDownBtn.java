/*
 * A skip button whose text stays empty until a countdown callback makes it appear. The constructor
 * registers it as the root view's timeout listener. `render` clears the text, so `onMeasure`
 * reports zero width until `onTimeOut` with state 0 fills in the label and then sizes and pads the
 * view. Every `onTimeOut` call asks for a new layout pass.
 */
package com.lorradex.nq;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.adsdk.listener.TimeOutListener;
import com.adsdk.meta.EffectVersion;
import com.adsdk.model.LayoutNode;

@EffectVersion(values = {0, 1, 47, 2618})
public class DynamicSkipCountDownBtn extends DynamicButton implements TimeOutListener {
    public DynamicSkipCountDownBtn(Context context, DynamicRootView dynamicRootView, LayoutNode node) {
        super(context, dynamicRootView, node);
        dynamicRootView.setTimeOutListener(this);
    }

    public int topPadding;
    public int bottomPadding;

    // Centres the text vertically inside the widget height.
    private void computePadding() {
        int fontSizePx = (int) com.adsdk.util.UiUtils.dpToPx(this.context, this.style.getFontSize());
        int paddingBottom = this.style.getPaddingBottom();
        this.topPadding = ((this.widgetHeight - fontSizePx) / 2) - paddingBottom;
        this.bottomPadding = 0;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onTimeOut(CharSequence text, boolean visible, int state, boolean finished) {
        // Only state 0 reveals and styles the label; other states skip straight to
        // `requestLayout`.
        if (state == 0) {
            this.widgetView.setVisibility(VISIBLE);
            ((TextView) this.widgetView).setText("| 跳过");
            this.widgetView.measure(-2, -2);
            // One pixel is added to the measured width, and this pair becomes the inner view's
            // fixed size.
            this.measuredSize = new int[]{this.widgetView.getMeasuredWidth() + 1, this.widgetView.getMeasuredHeight()};
            this.widgetView.setLayoutParams(new FrameLayout.LayoutParams(this.measuredSize[0], this.measuredSize[1]));
            ((TextView) this.widgetView).setGravity(Gravity.CENTER);
            ((TextView) this.widgetView).setIncludeFontPadding(false);
            // This must run after the font padding is switched off, because its result is applied
            // just below as the top inset.
            computePadding();
            this.widgetView.setPadding(this.style.getPaddingLeft(), this.topPadding, this.style.getPaddingRight(), this.bottomPadding);
        }
        this.requestLayout();
    }
    public int[] measuredSize;
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width and height come from the widget fields, not from `measuredSize`, so the text
        // only decides between full width and zero width.
        if (!TextUtils.isEmpty(((TextView) this.widgetView).getText()))
            setMeasuredDimension(this.widgetWidth, this.widgetHeight);
        else {
            setMeasuredDimension(0, this.widgetHeight);
        }

    }
    @Override
    public void applyLayoutParams() {
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(this.widgetWidth,this.widgetHeight);
        // This pins the button to the end edge of its parent, centred vertically. The margins
        // copied below are the fresh params' zero defaults.
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        layoutParams.setMarginStart(layoutParams.leftMargin);
        layoutParams.setMarginEnd(layoutParams.rightMargin);

        this.setLayoutParams(layoutParams);
    }
    @Override
    public boolean render() {
        super.render();
        ((TextView) this.widgetView).setText("");
        return true;
    }
}
