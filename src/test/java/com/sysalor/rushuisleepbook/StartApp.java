/*
 * Launches the app under Robolectric, follows each activity it starts in turn, then paints the
 * last screen's windows into a PNG with Java2D and prints every visible text. start resolves the
 * package's launcher activity, builds and sets up each activity, gives the main looper five
 * seconds so delayed starts can happen, and loops for as long as a next started intent exists.
 * Drawing walks every window root in WindowManagerGlobal's order, dims the screen behind dialogs,
 * and places each root by its vertical gravity. Each root then goes to draw, which recurses
 * through child views and uses drawWrapped for text.
 */
package com.sysalor.rushuisleepbook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a phone would: the Application, then the launcher activity and whatever the app
 * itself starts next. Prints the texts the screen shows and saves it as target/start-screen.png.
 * It presses nothing. Its name keeps it out of the test suite; run it with
 * {@code mvn -q test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // get(0) takes the first launcher activity listed for the app's own package, and throws if
        // there is none.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
        intent.setClassName(app, launcher.activityInfo.name);
        Activity activity = null;
        while (intent != null) {
            // Each started intent names its activity by class name; that class is loaded and built
            // with the same intent, so its extras reach the activity as they would on a device.
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            // Five seconds of looper time lets timed starts, such as the splash's delayed start,
            // happen before the next started intent is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            intent = shadowOf(activity).getNextStartedActivity();
        }
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");

        View screen = activity.getWindow().getDecorView();
        // The canvas takes the size of the final activity's decor view, and every other window is
        // laid out inside it.
        int width = screen.getWidth();
        int height = screen.getHeight();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setFont(font());
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.getVisibility() != View.VISIBLE) {
                continue;
            }
            int top = 0;
            if (root.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
                // A dimming window darkens everything drawn so far by its dimAmount before it is
                // painted itself; for example, 0.6 gives an alpha of 153.
                if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    g.setColor(new Color(0, 0, 0, (int) (params.dimAmount * 255)));
                    g.fillRect(0, 0, width, height);
                }
                // Windows with bottom gravity sit at the bottom edge, top gravity at zero, and
                // anything else is centred; for example, a 400-pixel root on a 1000-pixel screen
                // starts at 300.
                int vertical = params.gravity & Gravity.VERTICAL_GRAVITY_MASK;
                top = vertical == Gravity.BOTTOM ? height - root.getHeight()
                        : vertical == Gravity.TOP ? 0 : (height - root.getHeight()) / 2;
            }
            draw(g, root, 0, top);
        }
        g.dispose();
        File png = new File("target/start-screen.png");
        ImageIO.write(image, "png", png);
        System.out.println("Saved " + png.getAbsolutePath());
    }

    /** Draws a view's background, text or image, then its children, and prints its text. */
    private static void draw(Graphics2D g, View view, int left, int top) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        int x = left + view.getLeft();
        int y = top + view.getTop();
        if (view.getBackground() instanceof ColorDrawable) {
            g.setColor(new Color(((ColorDrawable) view.getBackground()).getColor(), true));
            g.fillRect(x, y, view.getWidth(), view.getHeight());
        }
        // Text is printed and then drawn at the view's text size in pixels, inside its padding.
        // The wrap width is kept at 1 or more even when the padding exceeds the view's width.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            TextView text = (TextView) view;
            System.out.println("  " + text.getText());
            g.setColor(new Color(text.getCurrentTextColor(), true));
            g.setFont(g.getFont().deriveFont(text.getTextSize()));
            drawWrapped(g, text.getText().toString(), x + text.getPaddingLeft(), y + text.getPaddingTop(),
                    Math.max(1, view.getWidth() - text.getPaddingLeft() - text.getPaddingRight()));
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            // Images are not rendered; any ImageView holding a drawable is shown as a white oval
            // filling its bounds.
            g.setColor(Color.WHITE);
            g.fillOval(x, y, view.getWidth(), view.getHeight());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children are offset by their parent's position minus its scroll, so scrolled
                // content lands where it appears on screen.
                draw(g, group.getChildAt(i), x - view.getScrollX(), y - view.getScrollY());
            }
        }
    }

    /**
     * Splits the text at newlines and wraps each paragraph greedily by character. A character that
     * would push the current line past width starts a new line, but every line takes at least one
     * character, so a glyph wider than width is still printed instead of producing empty lines.
     * Each line's baseline sits one ascent below its top, and lines are one font height apart.
     */
    private static void drawWrapped(Graphics2D g, String text, int x, int y, int width) {
        FontMetrics metrics = g.getFontMetrics();
        int lineTop = y;
        for (String paragraph : text.split("\n")) {
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < paragraph.length(); i++) {
                if (line.length() > 0 && metrics.stringWidth(line.toString() + paragraph.charAt(i)) > width) {
                    g.drawString(line.toString(), x, lineTop + metrics.getAscent());
                    lineTop += metrics.getHeight();
                    line.setLength(0);
                }
                line.append(paragraph.charAt(i));
            }
            g.drawString(line.toString(), x, lineTop + metrics.getAscent());
            lineTop += metrics.getHeight();
        }
    }

    /** A font with Chinese glyphs: the fallback font that Robolectric's runtime ships. */
    private static Font font() throws Exception {
        // If the font file isn't on the classpath, the code uses SansSerif at 14. The font from
        // createFont is 1 point in size, but draw resizes it for each text.
        try (InputStream in = StartApp.class.getResourceAsStream("/fonts/DroidSansFallback.ttf")) {
            return in == null ? new Font(Font.SANS_SERIF, Font.PLAIN, 14) : Font.createFont(Font.TRUETYPE_FONT, in);
        }
    }
}
