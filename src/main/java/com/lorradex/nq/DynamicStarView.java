/*
 * Shows a five-star rating bar sized from the style's font size, optionally centred inside the
 * original widget width. The constructor builds the rating bar, and `getWidgetLayoutParams`
 * shrinks `widgetWidth` and records a centring offset that `applyLayoutParams` later adds to the
 * left margin. `render` then either hides the bar or sets its rating.
 */
package com.lorradex.nq;

import android.content.Context;
import android.widget.FrameLayout;

import com.adsdk.meta.EffectVersion;
import com.adsdk.model.LayoutNode;
import com.adsdk.widget.TTRatingBar2;

@EffectVersion(values = {0, 1, 47, 2294})
public class DynamicStarView extends DynamicBaseWidgetImp {
    public DynamicStarView(Context context, DynamicRootView dynamicRootView, LayoutNode node) {
        super(context, dynamicRootView, node);
        this.widgetView = new TTRatingBar2(context, null);
        this.widgetView.setTag(this.getClickArea());
        // `getWidgetLayoutParams` runs here and overwrites `widgetWidth`, which later layout code
        // reads.
        addView(this.widgetView, this.getWidgetLayoutParams());
    }

    public int leftOffset = 0;
    @Override
    public FrameLayout.LayoutParams getWidgetLayoutParams() {
        // The width is five star widths of font size each, plus the left and right padding, all in
        // px.
        int newTotalWidth = (int) (
                com.adsdk.util.UiUtils.dpToPx(com.adsdk.core.SdkContext.getContext(), this.style.getFontSize()) * 5
                        + com.adsdk.util.UiUtils.dpToPx(com.adsdk.core.SdkContext.getContext(), this.style.getPaddingLeft())
                        + com.adsdk.util.UiUtils.dpToPx(com.adsdk.core.SdkContext.getContext(), this.style.getPaddingRight()));
        // Keeps the shrunk star row centred when the alignment is 4.
        if ((this.widgetWidth > newTotalWidth) && (4 == this.style.getAlign())) {
            // Example: a widgetWidth of 300, a 20 dp font at density 2 (200 px for five stars) and
            // 5 dp padding on each side (20 px) give a total of 220, so leftOffset is (300 - 220)
            // / 2 = 40.
            leftOffset = (this.widgetWidth - newTotalWidth) / 2;
        }

        // After this, a second call finds the width equal and leaves `leftOffset` unchanged.
        this.widgetWidth = newTotalWidth;
        return new FrameLayout.LayoutParams(this.widgetWidth, this.widgetHeight);

    }


    @Override
    public void applyLayoutParams() {
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(this.widgetWidth, this.widgetHeight);
        layoutParams.topMargin = this.widgetTop;
        layoutParams.leftMargin = this.widgetLeft + leftOffset;
        layoutParams.setMarginStart(layoutParams.leftMargin);
        layoutParams.setMarginEnd(layoutParams.rightMargin);
        this.setLayoutParams(layoutParams);
    }
    @Override
    public boolean render() {
        super.render();
        double score = this.style.getScore();
        // In strict mode, a score outside 0 to 5, or a render type other than 4, hides the bar
        // instead of drawing it.
        if (com.adsdk.core.SdkContext.isStrictMode()) {
            if ((score < 0) || (score > 5)) {
                this.widgetView.setVisibility(GONE);
                return true;
            }
            if (this.rootView != null
                    && this.rootView.getRenderRequest() != null
                    && this.rootView.getRenderRequest().getRenderType() != 4) {
                this.widgetView.setVisibility(GONE);
                return true;
            }
        }

        // Outside strict mode, an out-of-range score shows as a full five-star rating.
        if (score < 0 || score > 5) score = 5 ;
        this.widgetView.setVisibility(VISIBLE);
        ((TTRatingBar2) this.widgetView).setRating(score, this.style.getTextColor(), (int) this.style.getFontSize(),
                (int) com.adsdk.util.UiUtils.dpToPx(context, this.style.getPaddingTop()) +
                        (int) com.adsdk.util.UiUtils.dpToPx(context, this.style.getPaddingBottom()) +
                        (int) com.adsdk.util.UiUtils.dpToPx(context, this.style.getFontSize()));
        return true;
    }

}
