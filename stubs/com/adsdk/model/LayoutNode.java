// Stand-in for the ad SDK's dynamic-layout tree node (outside code, not rebuilt): position and size
// in dp, the node's info (type, click area, style) and its children, as the template parser fills them.
package com.adsdk.model;

import java.util.ArrayList;
import java.util.List;

public class LayoutNode {

    public float x;
    public float y;
    public float width;
    public float height;
    public Info info = new Info();
    public List<LayoutNode> children = new ArrayList<>();

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public Info getInfo() {
        return info;
    }

    public List<LayoutNode> getChildren() {
        return children;
    }

    /** What the node is: its widget type, the click area it reports, and its style. */
    public static class Info {
        public int type;
        public String clickArea;
        public Style style = new Style();

        public int getType() {
            return type;
        }

        public String getClickArea() {
            return clickArea;
        }

        public Style getStyle() {
            return style;
        }
    }

    /** Widget style; sizes and paddings in dp, colours as ARGB. */
    public static class Style {
        public float fontSize;
        public int paddingLeft;
        public int paddingTop;
        public int paddingRight;
        public int paddingBottom;
        public int align;
        public double score;
        public int textColor;
        public int backgroundColor;

        public float getFontSize() {
            return fontSize;
        }

        public int getPaddingLeft() {
            return paddingLeft;
        }

        public int getPaddingTop() {
            return paddingTop;
        }

        public int getPaddingRight() {
            return paddingRight;
        }

        public int getPaddingBottom() {
            return paddingBottom;
        }

        public int getAlign() {
            return align;
        }

        public double getScore() {
            return score;
        }

        public int getTextColor() {
            return textColor;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }
    }
}
