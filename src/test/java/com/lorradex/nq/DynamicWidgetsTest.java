/*
 * Renders the SDK's dynamic skip-countdown and star-rating widgets from hand-built LayoutNodes at
 * xhdpi and checks sizes, paddings, margins and visibility in pixels. setUp gives SdkContext the
 * application and turns strict mode off; one test turns it on to see out-of-range scores hidden.
 * The node helper sets only width, height and type, and each test fills in the style fields it
 * needs.
 */
package com.lorradex.nq;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.adsdk.core.SdkContext;
import com.adsdk.model.LayoutNode;
import com.adsdk.widget.TTRatingBar2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// xhdpi: 1dp = 2px, so a value converted once is told apart from one converted twice or not at all.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "xhdpi")
public class DynamicWidgetsTest {
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Size 0 with UNSPECIFIED lets each view report the size it wants.
     */
    private static final int ANY = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

    @Before
    public void setUp() {
        SdkContext.setContext(context);
        SdkContext.setStrictMode(false);
    }

    // S17: on state 0 the button shows "| 跳过" with the commented paddings, the container takes the type-20 width.
    @Test
    public void skipCountDownShowsLabelOnStateZero() {
        // Both widgets are built against this root, which passes onTimeOut on to them.
        DynamicRootView root = new DynamicRootView(context, null);
        LayoutNode box = node(100, 30, 0);
        box.info.style.paddingLeft = 1;
        box.info.style.paddingTop = 2;
        box.info.style.paddingRight = 3;
        box.info.style.paddingBottom = 4;
        // The box is 100 dp, which is 200 px. Its type-20 child is 60 px wide and its type-21
        // child 100 px; the container's width after each timeout depends on these.
        box.children.add(node(30, 30, 20));
        box.children.add(node(50, 30, 21));
        LayoutNode btn = node(30, 30, 20);
        btn.info.style.fontSize = 12;
        btn.info.style.paddingLeft = 3;
        btn.info.style.paddingRight = 4;
        btn.info.style.paddingBottom = 2;
        DynamicSkipCountDownContainer container = new DynamicSkipCountDownContainer(context, root, box);
        DynamicSkipCountDownBtn button = new DynamicSkipCountDownBtn(context, root, btn);
        container.render();
        button.render();
        TextView label = (TextView) button.widgetView;
        button.measure(ANY, ANY);
        // Before any timeout the button is 30 dp, or 60 px, tall but has no width yet.
        assertEquals("0x60", button.getMeasuredWidth() + "x" + button.getMeasuredHeight());

        // The third argument is the state; 0 shows the skip label.
        root.onTimeOut("3s", true, 0, false);
        assertEquals("| 跳过", label.getText().toString());
        assertEquals(View.VISIBLE, label.getVisibility());
        // Raw dp paddings left and right; top centres the 24px text in 60px less the bottom padding.
        assertEquals("3,16,4,0", label.getPaddingLeft() + "," + label.getPaddingTop() + ","
                + label.getPaddingRight() + "," + label.getPaddingBottom());
        // The label's width follows measuredSize[0], so the button now measures 60 wide.
        assertEquals(button.measuredSize[0], label.getLayoutParams().width);
        button.measure(ANY, ANY);
        assertEquals("60x60", button.getMeasuredWidth() + "x" + button.getMeasuredHeight());
        // The box paddings of 1, 2, 3 and 4 dp are each converted once.
        assertEquals("2,4,6,8", container.getPaddingLeft() + "," + container.getPaddingTop() + ","
                + container.getPaddingRight() + "," + container.getPaddingBottom());
        container.measure(ANY, ANY);
        // On state 0 the width is the box's 200 px less the type-20 child's 60 px.
        assertEquals(200 - 60, container.getMeasuredWidth());

        root.onTimeOut("2s", true, 1, false);
        container.measure(ANY, ANY);
        // On state 1 the type-21 child's 100 px is subtracted instead.
        assertEquals(200 - 100, container.getMeasuredWidth());
    }

    // S18: five stars of fontSize dp plus both paddings (each converted once), centred for align 4.
    @Test
    public void starRowSizedFromStyleAndCentredForAlign4() {
        LayoutNode node = node(200, 20, 0);
        node.x = 10;
        node.info.style.fontSize = 12;
        node.info.style.paddingLeft = 2;
        node.info.style.paddingRight = 3;
        node.info.style.align = 4;
        node.info.style.score = 3.5;
        DynamicStarView stars = new DynamicStarView(context, new DynamicRootView(context, null), node);
        // Each star is 12 dp, or 24 px, so five are 120 px; the paddings add 2 dp = 4 px and 3 dp
        // = 6 px, giving 130.
        assertEquals(5 * 24 + 4 + 6, stars.widgetWidth);
        assertEquals(130, stars.widgetView.getLayoutParams().width);
        stars.applyLayoutParams();
        // Align 4 centres the row: x 10 dp is 20 px, plus (400 − 130) / 2 = 135, for a left margin
        // of 155.
        assertEquals(20 + (400 - 130) / 2, ((FrameLayout.LayoutParams) stars.getLayoutParams()).leftMargin);
        stars.render();
        assertEquals(View.VISIBLE, stars.widgetView.getVisibility());
        assertEquals(3.5, ((TTRatingBar2) stars.widgetView).getRating(), 0);

        node.info.style.align = 0;
        // With align 0 there is no centring offset.
        assertEquals(0, new DynamicStarView(context, new DynamicRootView(context, null), node).leftOffset);
    }

    @Test
    public void scoreOutOfRangeClampsOrHidesInStrictMode() {
        // With strict mode off, a score above 5 is clamped to 5.
        assertEquals(5.0, ((TTRatingBar2) star(7, null).widgetView).getRating(), 0);
        SdkContext.setStrictMode(true);
        // In strict mode an out-of-range score hides the row. For score 4, RenderRequest(3) hides
        // it and RenderRequest(4) shows it at rating 4.
        assertEquals(View.GONE, star(7, null).widgetView.getVisibility());
        assertEquals(View.GONE, star(4, new DynamicRootView.RenderRequest(3)).widgetView.getVisibility());
        DynamicStarView shown = star(4, new DynamicRootView.RenderRequest(4));
        assertEquals(View.VISIBLE, shown.widgetView.getVisibility());
        assertEquals(4.0, ((TTRatingBar2) shown.widgetView).getRating(), 0);
    }

    /**
     * Builds a 100x20 type-0 node with the given score and renders it at once, so visibility and
     * rating are already set.
     */
    private DynamicStarView star(double score, DynamicRootView.RenderRequest request) {
        LayoutNode node = node(100, 20, 0);
        node.info.style.score = score;
        DynamicStarView view = new DynamicStarView(context, new DynamicRootView(context, request), node);
        view.render();
        return view;
    }

    private static LayoutNode node(float width, float height, int type) {
        LayoutNode node = new LayoutNode();
        node.width = width;
        node.height = height;
        node.info.type = type;
        return node;
    }
}
