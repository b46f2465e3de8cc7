/*
 * Base of the layout widgets. The constructor reads a LayoutNode's position and size, converts
 * them from dp to px, and keeps the node's style for render. A subclass creates widgetView and
 * adds it with getWidgetLayoutParams, which covers the widget's full size. applyLayoutParams
 * places the widget itself in its parent through left and top margins. render sets the style's
 * background colour; subclasses call it first and then add their own styling.
 */
package com.lorradex.nq;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import com.adsdk.model.LayoutNode;
import com.adsdk.util.UiUtils;

/**
 * 动态布局控件基类：节点的位置与尺寸（dp）在构造时换算成 px。
 */
public abstract class DynamicBaseWidgetImp extends FrameLayout {
    public Context context;
    public DynamicRootView rootView;
    public LayoutNode layoutNode;
    public LayoutNode.Style style;
    public View widgetView;
    public int widgetLeft;
    public int widgetTop;
    public int widgetWidth;
    public int widgetHeight;

    // Every field is set here, because subclass constructors read them right after super().
    public DynamicBaseWidgetImp(Context context, DynamicRootView rootView, LayoutNode node) {
        super(context);
        this.context = context;
        this.rootView = rootView;
        this.layoutNode = node;
        this.style = node.getInfo().getStyle();
        // The int cast truncates, so 10.6 px becomes 10; position and size are all truncated the
        // same way.
        this.widgetLeft = (int) UiUtils.dpToPx(context, node.getX());
        this.widgetTop = (int) UiUtils.dpToPx(context, node.getY());
        this.widgetWidth = (int) UiUtils.dpToPx(context, node.getWidth());
        this.widgetHeight = (int) UiUtils.dpToPx(context, node.getHeight());
    }

    public Object getClickArea() {
        return layoutNode.getInfo().getClickArea();
    }

    public Drawable getBackgroundDrawable() {
        return new ColorDrawable(style.getBackgroundColor());
    }

    // The widget view's size inside this widget.
    public FrameLayout.LayoutParams getWidgetLayoutParams() {
        // Same width and height as the widget and no margins, so the inner view covers the whole
        // widget.
        return new FrameLayout.LayoutParams(widgetWidth, widgetHeight);
    }

    // Places this widget inside its parent at the node's position.
    public void applyLayoutParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(widgetWidth, widgetHeight);
        layoutParams.leftMargin = widgetLeft;
        layoutParams.topMargin = widgetTop;
        setLayoutParams(layoutParams);
    }

    public boolean render() {
        setBackground(getBackgroundDrawable());
        return true;
    }
}
