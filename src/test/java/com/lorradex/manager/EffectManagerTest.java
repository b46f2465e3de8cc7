/*
 * Drives EffectManager with AdResponses whose effect specs are stored through EffectRepository,
 * and with a factory that returns a bare View for every spec. addEffects places each effect by its
 * spec's mode, after first removing the direct children tagged "effects_tag" from both containers.
 * release detaches every effect the manager tracks, including ones made by createEffect and
 * attached by the caller. The containers are fields, so each test starts with empty ones.
 */
package com.lorradex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import com.lorradex.data.EffectRepository;
import com.lorradex.data.EffectSpec;
import com.lorradex.effect.Effect;
import com.lorradex.factory.EffectFactory;
import com.lorradex.response.AdResponse;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EffectManagerTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * The factory ignores the spec, so placement depends only on how EffectManager treats each
     * mode.
     */
    private final EffectFactory factory = (ctx, spec) -> new View(ctx);
    private final FrameLayout current = new FrameLayout(context);
    private final FrameLayout top = new FrameLayout(context);

    private static AdResponse responseWith(EffectSpec... specs) {
        AdResponse response = new AdResponse(0, 0);
        EffectRepository.putEffectSpecs(response, Arrays.asList(specs));
        return response;
    }

    private static View tagged(Context context, Object tag) {
        View view = new View(context);
        view.setTag(tag);
        return view;
    }

    // S16: effects attach by mode, stale tagged views go, release destroys them
    @Test
    public void addEffectsAttachesByModeAndReleaseRemoves() {
        // Mode 0 lands in the current container and mode 1 in the top one. The view in current
        // carries the tag later calls look for.
        EffectManager manager = new EffectManager(responseWith(new EffectSpec(0), new EffectSpec(1)),
                factory, null, context);
        manager.addEffects(current, top);
        assertEquals(1, current.getChildCount());
        assertEquals(1, top.getChildCount());
        assertEquals("effects_tag", current.getChildAt(0).getTag());
        // effects is read directly as a field to count the tracked effects.
        assertEquals(2, manager.effects.size());

        manager.release();
        assertEquals(0, current.getChildCount());
        assertEquals(0, top.getChildCount());
        assertEquals(0, manager.effects.size());
    }

    @Test
    public void staleTaggedViewsAreRemovedFirst() {
        View kept = tagged(context, "other");
        FrameLayout nested = new FrameLayout(context);
        View nestedTagged = tagged(context, "effects_tag");
        nested.addView(nestedTagged);
        // Before cleanup, current holds tagged, kept, tagged and nested (which holds a tagged
        // view), and top holds one tagged view.
        current.addView(tagged(context, "effects_tag"));
        current.addView(kept);
        current.addView(tagged(context, "effects_tag"));
        current.addView(nested);
        top.addView(tagged(context, "effects_tag"));

        // Even an empty response clears stale views: both tagged children of current and the one
        // in top go, leaving kept and nested in their order.
        new EffectManager(responseWith(), factory).addEffects(current, top);
        assertEquals(2, current.getChildCount());
        assertSame(kept, current.getChildAt(0));
        // Only direct children are scanned, so the tagged view inside nested survives.
        assertSame(nestedTagged, nested.getChildAt(0));
        assertEquals(0, top.getChildCount());

        EffectManager manager = new EffectManager(responseWith(new EffectSpec(0), new EffectSpec(2)), factory);
        manager.addEffects(current, top);
        // The second call removes the first call's tagged view before adding again, so current
        // ends with kept, nested and one effect (3). Mode 2 lands in top.
        manager.addEffects(current, top);
        assertEquals(3, current.getChildCount());
        assertEquals(1, top.getChildCount());

        // a plain View as top-level container has no children to scan
        new EffectManager(responseWith(new EffectSpec(0)), factory).addEffects(current, kept);
        // The stale tagged effect in current is swapped for the new mode-0 one, so the count stays
        // 3.
        assertEquals(3, current.getChildCount());
    }

    @Test
    public void createEffectIsTrackedUntilRelease() {
        // A response with no specs gives no effect.
        assertNull(new EffectManager(responseWith(), factory).createEffect());
        EffectManager manager = new EffectManager(responseWith(new EffectSpec(0)), factory);
        Effect effect = manager.createEffect();
        // The caller attaches it, so it carries no tag, yet release still removes it because the
        // manager tracks it.
        effect.attach(current, current);
        assertEquals(1, current.getChildCount());
        assertNull(current.getChildAt(0).getTag());
        assertSame(effect, manager.effects.get(0));
        manager.release();
        assertEquals(0, current.getChildCount());
    }
}
