/*
 * Shows a node as a TextView that fills the widget and carries the node's click area as its view
 * tag.
 */
package com.lorradex.nq;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.adsdk.model.LayoutNode;

/**
 * 文本按钮：widgetView 为 TextView，字号（dp）与颜色取自样式。
 */
public class DynamicButton extends DynamicBaseWidgetImp {
    public DynamicButton(Context context, DynamicRootView rootView, LayoutNode node) {
        super(context, rootView, node);
        this.widgetView = new TextView(context);
        this.widgetView.setTag(getClickArea());
        addView(this.widgetView, getWidgetLayoutParams());
    }

    @Override
    public boolean render() {
        super.render();
        TextView textView = (TextView) this.widgetView;
        textView.setTextColor(style.getTextColor());
        // COMPLEX_UNIT_DIP scales the text with screen density but not with the user's font-size
        // setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, style.getFontSize());
        return true;
    }
}
