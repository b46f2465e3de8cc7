/*
 * Tests AdLinkInfo, a wrapper over a PluginAdSource delegate built from a slot type, a value set
 * and a slot id. The tests cover getters, copying, defaults when the delegate is missing,
 * orientation limits, inject_vids parsing of slot user data, and the share-cache rule. Value sets
 * are built as key/value pairs through ParamHelper.
 */
package com.lorradex.adlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.SparseArray;

import com.bykv.vk.openvk.api.proto.PluginValueSet;
import com.lorradex.param.ParamHelper;
import com.lorradex.slot.AdSlotConfig;
import com.lorradex.source.AdSourceData;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdLinkInfoTest {

    /**
     * Arguments alternate between Integer keys and their values. An odd count would read past the
     * end of the array.
     */
    private static PluginValueSet values(Object... keysAndValues) {
        SparseArray<Object> array = new SparseArray<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            array.put((Integer) keysAndValues[i], keysAndValues[i + 1]);
        }
        return ParamHelper.of(array).build();
    }

    /**
     * The helper builds a slot of type 1 with id "s" whose only value is the slot config, which
     * carries the user data being parsed.
     */
    private static AdLinkInfo withUserData(String userData) {
        return new AdLinkInfo(1, values(PluginAdSource.KEY_AD_SLOT_CONFIG, new AdSlotConfig(userData)), "s");
    }

    private static String injectVids(String userData) {
        AdLinkInfo info = withUserData(userData);
        info.parseInjectVids();
        return info.getInjectVids();
    }

    /**
     * The id list goes in as a quoted JSON string, not a raw array. The test at 283 shows that a
     * raw array is rejected.
     */
    private static String entry(String value) {
        return "{\"name\":\"inject_vids\",\"value\":" + org.json.JSONObject.quote(value) + "}";
    }

    // S5: forwards to delegate and linkData, copies, rebuilds the value set
    @Test
    public void facadeForwardsCopiesAndUpdates() {
        AdLinkInfo info = new AdLinkInfo(5, values(PluginAdSource.KEY_APP_NAME, "app",
                PluginAdSource.KEY_POSITION, 4,
                PluginAdSource.KEY_AD_SLOT_CONFIG, new AdSlotConfig("[" + entry("[9]") + "]")), "slot-1");
        info.setName("link");
        info.setPriority(7);
        info.setTimeout(3000);
        info.parseInjectVids();
        assertEquals(5, info.getSlotType());
        assertEquals("app", info.getAppName());
        assertEquals(4, info.getPosition());
        assertEquals("link", info.getName());
        assertEquals(7, info.getPriority());
        assertEquals(1, info.getMode());

        // The copy keeps the slot id, the parsed inject_vids and the timeout. setTimeout stored
        // the timeout in the config array under KEY_TIMEOUT.
        AdLinkInfo copy = new AdLinkInfo(info);
        assertEquals("slot-1", copy.getSlotId());
        assertEquals("9", copy.getInjectVids());
        assertEquals(5, copy.getSlotType());
        assertEquals("app", copy.getAppName());
        assertEquals(3000, copy.getConfigArray().get(PluginAdSource.KEY_TIMEOUT));
        assertEquals("link", copy.getName());
        assertEquals(7, copy.getPriority());

        // updateValueSet replaces only the copy's values: the slot type stays, and the original
        // still reports "app".
        copy.updateValueSet(values(PluginAdSource.KEY_APP_NAME, "other"));
        assertEquals("other", copy.getAppName());
        assertEquals(5, copy.getSlotType());
        assertEquals("app", info.getAppName());
    }

    @Test
    public void defaultsWhenPartsAreAbsent() {
        // With no source to copy, the delegate is null. The setters then have no effect, and each
        // getter falls back to an empty string, -1, 0, null or an empty collection.
        AdLinkInfo info = new AdLinkInfo((AdLinkInfo) null);
        info.setName("ignored");
        info.setTimeout(1);
        info.parseInjectVids();
        assertEquals("", info.getName());
        assertEquals("", info.getAppName());
        assertEquals(-1, info.getPosition());
        assertEquals(0, info.getSlotType());
        assertNull(info.getToken());
        assertNull(info.getInjectVids());
        assertEquals(0, info.getConfigArray().size());
        assertTrue(info.getRequestParams().isEmpty());
        assertFalse(info.shouldUseShareCache());
        assertEquals("", info.getSourceName());
        info.updateValueSet(values());
        assertNull(info.delegate);
    }

    @Test
    public void orientationIsClampedOnlyForTypes5And9() {
        AdSourceData source = new AdSourceData();
        // For type 9, an orientation of 7 comes back as 3. After the source is attached, its
        // default orientation leaves that 3, 2 passes through and -2 becomes 1. Type 5 with no
        // value gives 1, and type 4 gives 1 even when the value is 2.
        AdLinkInfo info = new AdLinkInfo(9, values(PluginAdSource.KEY_ORIENTATION, 7), "s");
        assertEquals(3, info.getOrientation());
        info.setAdInfo(source);
        assertEquals(3, info.getOrientation());
        source.orientation = 2;
        assertEquals(2, info.getOrientation());
        source.orientation = -2;
        assertEquals(1, info.getOrientation());
        assertEquals(1, new AdLinkInfo(5, values(), "s").getOrientation());
        assertEquals(1, new AdLinkInfo(4, values(PluginAdSource.KEY_ORIENTATION, 2), "s").getOrientation());
    }

    // S6: the last inject_vids entry wins
    @Test
    public void parseInjectVidsTakesLastEntry() {
        // The entry named "x" is ignored. Of the two inject_vids entries, only the later list
        // [101,202] is used, joined as "101,202".
        assertEquals("101,202", injectVids("[" + entry("[1]") + ",{\"name\":\"x\"}," + entry("[101,202]") + "]"));
    }

    @Test
    public void injectVidsRules() {
        // Strings are joined with commas, and a number beyond int range keeps all its digits.
        assertEquals("a,b", injectVids("[" + entry("[\"a\",\"b\"]") + "]"));
        assertEquals("12345678901", injectVids("[" + entry("[12345678901]") + "]"));
        // an invalid last entry is final even when an earlier one is valid
        assertNull(injectVids("[" + entry("[1]") + "," + entry("[]") + "]"));
        // The list must be all numbers or all non-empty strings. A raw array value, cut-off JSON
        // and null user data also give null.
        assertNull(injectVids("[" + entry("[1,\"a\"]") + "]"));
        assertNull(injectVids("[" + entry("[\"a\",\"\"]") + "]"));
        assertNull(injectVids("[{\"name\":\"inject_vids\",\"value\":[1]}]"));
        assertNull(injectVids("[" + entry("[1") + "]"));
        assertNull(injectVids(null));
        // The list is 100 five-digit ids, from 10000 to 10099, which join to 599 characters. The
        // result is null, and this test does not show whether the count or the length sets the
        // limit.
        StringBuilder ids = new StringBuilder("[");
        for (int i = 0; i < 100; i++) {
            ids.append(i == 0 ? "" : ",").append(10000 + i);
        }
        assertNull(injectVids("[" + entry(ids.append(']').toString()) + "]"));

        AdLinkInfo info = withUserData("[" + entry("[7]") + "]");
        info.parseInjectVids();
        assertEquals("7", info.getInjectVids());
        // After the delegate is swapped for one without a slot config, parsing again gives null.
        // Each parse replaces the earlier result instead of keeping it.
        info.delegate = new PluginAdSource(1, values());
        info.parseInjectVids();
        assertNull(info.getInjectVids());
    }

    /**
     * The flag goes under "use_share_cache" in the request params map of a slot of the given type.
     */
    private static boolean shareCache(int type, Object flag) {
        Map<String, Object> params = new HashMap<>();
        params.put("use_share_cache", flag);
        return new AdLinkInfo(type, values(PluginAdSource.KEY_REQUEST_PARAMS, params), "s").shouldUseShareCache();
    }

    // S7: Boolean true and slot types 1, 3, 5, 7, 10
    @Test
    public void shareCacheNeedsFlagAndSlotType() {
        for (int type : new int[] {1, 3, 5, 7, 10}) {
            assertTrue(shareCache(type, true));
        }
        // Type 2 is not accepted. Boolean false and the string "true" both fail, so only a Boolean
        // true counts.
        assertFalse(shareCache(2, true));
        assertFalse(shareCache(1, false));
        assertFalse(shareCache(1, "true"));
        // With no request params at all, the answer is false.
        assertFalse(new AdLinkInfo(1, values(), "s").shouldUseShareCache());
    }
}
