/*
 * Checks PreloadConfig.parse and PackageEntry.parse on JSON literals. The tests cover how delay_ms
 * is read, truncated or defaulted, which package entries survive, how a repeated package id is
 * resolved, and when a whole config parses to null.
 */
package com.lorradex.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreloadConfigTest {

    // S13: a repeated id moves to the end with its last entry; invalid entries drop out.
    @Test
    public void parsesPackagesAndDelay() throws Exception {
        // Trace: a and b are kept, c drops for lacking a url, the entry with id 7 drops because
        // its id is not a string, and the second a replaces the first and moves after b. The list
        // is therefore [b, a]. 1500.9 is truncated to 1500.
        PreloadConfig config = PreloadConfig.parse(new JSONObject("{\"delay_ms\":1500.9,\"packages\":["
                + "{\"package_id\":\"a\",\"url\":\"u1\",\"md5\":\"m1\"},"
                + "{\"package_id\":\"b\",\"url\":\"u2\",\"first_image_name\":\"cover.png\"},"
                + "{\"package_id\":\"c\"},{\"package_id\":7,\"url\":\"u4\"},"
                + "{\"package_id\":\"a\",\"url\":\"u5\"}]}"));
        assertEquals(1500L, config.getDelayMs());
        assertEquals(2, config.getPackages().size());
        PackageEntry b = config.getPackages().get(0);
        PackageEntry a = config.getPackages().get(1);
        assertEquals("b", b.getPackageId());
        assertEquals("cover.png", b.getImageName());
        assertEquals("u5", a.getUrl());
        // The replacing a takes nothing from the first one: its md5 is null and its image name
        // falls back to img_0.png.
        assertNull(a.getMd5());
        assertEquals("img_0.png", a.getImageName());
        assertNull(a.localPath);
    }

    @Test
    public void delayFallsBackAndEmptyConfigsAreNull() throws Exception {
        String one = "\"packages\":[{\"package_id\":\"a\",\"url\":\"u\"}]";
        // A negative value and a string both fall back to 2000, while 0 is kept as given.
        assertEquals(2000L, PreloadConfig.parse(new JSONObject("{\"delay_ms\":-1," + one + "}")).getDelayMs());
        assertEquals(2000L, PreloadConfig.parse(new JSONObject("{\"delay_ms\":\"5\"," + one + "}")).getDelayMs());
        assertEquals(0L, PreloadConfig.parse(new JSONObject("{\"delay_ms\":0," + one + "}")).getDelayMs());
        assertNull(PreloadConfig.parse(null));
        // A config with an empty list, or with no valid entry left, is null; an empty url alone
        // rejects an entry.
        assertNull(PreloadConfig.parse(new JSONObject("{\"packages\":[]}")));
        assertNull(PreloadConfig.parse(new JSONObject("{\"packages\":[{\"url\":\"u\"}]}")));
        assertNull(PackageEntry.parse(new JSONObject("{\"package_id\":\"a\",\"url\":\"\"}")));
    }
}
