/*
 * Exercises ImageLoader against a real unpacked package on disk. setUp writes a 40x20 PNG into a
 * temporary folder, registers package p1 through PreloadConfig, maps the package URL to that
 * folder in PackageDirCache and registers the image-loading service. Tests then load by render
 * record or by name and read back the result code the registry stores per kind, package and image.
 * Registry, dir cache and loader are singletons, so setUp rewrites their shared state before each
 * test. Helpers build PNG and APNG bytes, write files and stand in for a failing decoder.
 */
package com.lorradex.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView.ScaleType;

import com.adsdk.service.ServiceRegistry;
import com.lorradex.apng.ApngDrawable;
import com.lorradex.loader.DecodeListener;
import com.lorradex.loader.ImageLoadBuilder;
import com.lorradex.loader.ImageSpec;
import com.lorradex.render.model.RenderRecord;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = FileImageDecoderShadow.class)
public class ImageLoaderTest {
    /**
     * The same URL keys the package entry and the dir-cache entry; lookups find the folder only
     * when the two match.
     */
    private static final String URL = "https://cdn.test/p1.zip";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File dir;
    private final PackageRegistry registry = PackageRegistry.getInstance();
    private final ImageLoader loader = ImageLoader.instanceOf();

    @Before
    public void setUp() throws Exception {
        dir = tmp.newFolder("p1");
        write(new File(dir, "img_0.png"), png(40, 20));
        registry.update(PreloadConfig.parse(new JSONObject(
                "{\"packages\":[{\"package_id\":\"p1\",\"url\":\"" + URL + "\"}]}")));
        // loadFromRecord consumes this mapping (see the assertion at the end of the first test),
        // so it is put back before every test.
        PackageDirCache.getInstance().put(URL, dir.getPath());
        loader.setContext(RuntimeEnvironment.getApplication());
        // decodeErrorsStoreRecoverableOrStopCode registers a FailingLoader under the same name, so
        // the real builder is restored here each time.
        ServiceRegistry.register("local_img_loader", new ImageLoadBuilder());
    }

    // S14: a record's package id leads to the unpacked dir; the file is decoded, 0 stored, the dir entry dropped.
    @Test
    public void loadFromRecordDecodesFileOfPackage() throws Exception {
        RenderRecord record = new RenderRecord();
        record.packageId = "p1";
        Result result = new Result();
        // The stored result is keyed by the URL string exactly as passed, query string included,
        // while the file decoded is img_0.png in the package folder.
        loader.loadFromRecord(record, "https://cdn.test/p1/img_0.png?v=2", result);
        // The decode finishes asynchronously, so the test waits until a bitmap or a failure
        // arrives.
        result.await();
        assertEquals(40, result.bitmap.getWidth());
        assertEquals(20, result.bitmap.getHeight());
        assertEquals(Integer.valueOf(0), registry.getResult("uttie", "p1", "https://cdn.test/p1/img_0.png?v=2"));
        // A successful record load drops the folder mapping for the package URL.
        assertNull(PackageDirCache.getInstance().getLocalDir(URL));
    }

    @Test
    public void loadByNameReportsFileOrFailureCode() throws Exception {
        List<Object> got = new ArrayList<>();
        ImageLoader.LoadCallback callback = new ImageLoader.LoadCallback() {
            @Override
            public void onSuccess(ImageLoader.ImageRequest request) {
                got.add(request);
            }

            @Override
            public void onFailure(int code) {
                got.add(code);
            }
        };
        // Four cases: an unknown package, a missing file, a name with a path prefix, and the same
        // name with the slash percent-encoded.
        loader.loadByName("nope", "img_0.png", callback);
        loader.loadByName("p1", "gone.png", callback);
        loader.loadByName("p1", "a/img_0.png", callback);
        loader.loadByName("p1", "a%2Fimg_0.png", callback);
        // The unknown package reports 1 and stores nothing, while the missing file reports 2 and
        // stores it.
        assertEquals(1, got.get(0));
        assertNull(registry.getResult("ugen", "nope", "img_0.png"));
        assertEquals(2, got.get(1));
        assertEquals(Integer.valueOf(2), registry.getResult("ugen", "p1", "gone.png"));
        ImageLoader.ImageRequest request = (ImageLoader.ImageRequest) got.get(2);
        // Both the prefixed and the encoded name resolve to img_0.png at the top of the package
        // folder.
        assertEquals(new File(dir, "img_0.png"), request.getFile());
        assertEquals(request.getFile(), ((ImageLoader.ImageRequest) got.get(3)).getFile());

        // The code is stored under the name the request was made with, "a/img_0.png", not under
        // the resolved file name.
        loader.dispatchResult(request, 0);
        assertEquals(Integer.valueOf(0), registry.getResult("ugen", "p1", "a/img_0.png"));
        // After a result has been dispatched, p1 is reported with 1, the same code as an unknown
        // package.
        loader.loadByName("p1", "img_0.png", callback);
        assertEquals(1, got.get(4));
    }

    @Test
    public void decodeErrorsStoreRecoverableOrStopCode() throws Exception {
        RenderRecord record = new RenderRecord();
        record.packageId = "p1";
        // The cause chain decides the code: a RuntimeException wrapping an IOException stores 3, a
        // bare IllegalStateException stores 4. The loader's own error code 9 is never what gets
        // stored.
        ServiceRegistry.register("local_img_loader", new FailingLoader(new RuntimeException(new IOException("disk"))));
        Result io = new Result();
        loader.loadFromRecord(record, "img_0.png", io);
        // There is no await here, because FailingLoader reports the error inside load and the
        // failure callback has already run.
        assertTrue(io.failed);
        assertEquals(Integer.valueOf(3), registry.getResult("uttie", "p1", "img_0.png"));

        ServiceRegistry.register("local_img_loader", new FailingLoader(new IllegalStateException("codec")));
        loader.loadFromRecord(record, "img_0.png", new Result());
        assertEquals(Integer.valueOf(4), registry.getResult("uttie", "p1", "img_0.png"));

        // With the registry config cleared, a record that carries its own entry is still refused:
        // it fails with 1.
        registry.update(null);
        record.entry = new PackageEntry("p1", URL, null, null, null);
        Result off = new Result();
        loader.loadFromRecord(record, "img_0.png", off);
        assertTrue(off.failed);
        assertEquals(Integer.valueOf(1), registry.getResult("uttie", "p1", "img_0.png"));
    }

    // S15: the header tells gif, webp and apng apart; a plain or unknown file is "bitmap".
    @Test
    public void detectsFormatFromHeader() throws Exception {
        // A GIF needs more than the three-letter signature (see "d"). WebP needs RIFF, four size
        // bytes, then WEBP. A PNG counts as apng only when it has an acTL chunk.
        assertEquals("gif", ImageLoader.detectFormat(write(new File(dir, "a"), "GIF89a\1\0\1\0".getBytes("ISO-8859-1"))));
        assertEquals("webp", ImageLoader.detectFormat(write(new File(dir, "b"), "RIFF\0\0\0\0WEBPVP8 ".getBytes("ISO-8859-1"))));
        assertEquals("apng", ImageLoader.detectFormat(write(new File(dir, "c"), apng(png(8, 8)))));
        assertEquals("bitmap", ImageLoader.detectFormat(new File(dir, "img_0.png")));
        assertEquals("bitmap", ImageLoader.detectFormat(write(new File(dir, "d"), "GIF".getBytes("ISO-8859-1"))));
    }

    @Test
    public void decodesScaledAsScaleTypeStatesAndApngToApngDrawable() throws Exception {
        File big = write(new File(dir, "big.png"), png(400, 200));
        // For 400x200 into 100x100, CENTER_INSIDE fits both sides (scale 0.25 gives 100x50),
        // CENTER_CROP covers both (scale 0.5 gives 200x100) and FIT_XY stretches to the exact
        // bounds.
        assertSize(100, 50, ImageLoader.decodeFor(big, 100, 100, ScaleType.CENTER_INSIDE));
        assertSize(200, 100, ImageLoader.decodeFor(big, 100, 100, ScaleType.CENTER_CROP));
        assertSize(100, 100, ImageLoader.decodeFor(big, 100, 100, ScaleType.FIT_XY));
        // A zero width bound is ignored, so only the height limits: 200 to 100 means scale 0.5 and
        // a 200x100 result. Bounds larger than the image never upscale it.
        assertSize(200, 100, ImageLoader.decodeFor(big, 0, 100, ScaleType.CENTER_INSIDE));
        assertSize(400, 200, ImageLoader.decodeFor(big, 800, 800, ScaleType.CENTER_INSIDE));
        // A PNG without acTL gives a plain drawable scaled into the bounds, so the 400-wide image
        // reports 100.
        Drawable plain = ImageLoader.drawableFor(big, 100, 100);
        assertFalse(plain instanceof ApngDrawable);
        assertEquals(100, plain.getIntrinsicWidth());
        // An APNG with zero bounds keeps its frame at its natural width of 30.
        Drawable animated = ImageLoader.drawableFor(write(new File(dir, "anim.png"), apng(png(30, 10))), 0, 0);
        assertTrue(animated instanceof ApngDrawable);
        assertEquals(30, ((ApngDrawable) animated).getBitmap().getWidth());
    }

    private static void assertSize(int w, int h, Bitmap bitmap) {
        // Comparing as one "WxH" string shows both dimensions in a single failure message.
        assertEquals(w + "x" + h, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    private static byte[] png(int w, int h) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes a blank ARGB bitmap as PNG; the quality value has no effect on lossless PNG.
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    // Inserts an acTL chunk (1 frame, play once) right after IHDR.
    private static byte[] apng(byte[] png) {
        // The chunk is laid out as a 4-byte length (8), a 4-byte type, 8 data bytes (two ints, 1
        // and 0) and a 4-byte CRC, 20 bytes in all.
        ByteBuffer chunk = ByteBuffer.allocate(20).putInt(8).put("acTL".getBytes()).putInt(1).putInt(0);
        CRC32 crc = new CRC32();
        // As PNG requires, the CRC covers the type and the data only, which are bytes 4 to 15 (12
        // bytes).
        crc.update(chunk.array(), 4, 12);
        chunk.putInt((int) crc.getValue());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // 33 bytes are the 8-byte PNG signature plus the whole IHDR chunk: 4 length + 4 type + 13
        // data + 4 CRC = 25.
        out.write(png, 0, 33);
        out.write(chunk.array(), 0, 20);
        out.write(png, 33, png.length - 33);
        return out.toByteArray();
    }

    private static File write(File file, byte[] bytes) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /**
     * Ignores the spec and reports an error with code 9 and the given cause inside load itself, so
     * the failure arrives synchronously.
     */
    private static final class FailingLoader extends ImageLoadBuilder {
        private final Throwable error;

        FailingLoader(Throwable error) {
            this.error = error;
        }

        @Override
        public ImageLoadBuilder spec(ImageSpec spec) {
            return this;
        }

        @Override
        public void load(DecodeListener listener) {
            listener.onError(9, "failed", error);
        }
    }

    /**
     * Captures the callback outcome for the test to assert on.
     */
    private static final class Result implements BitmapCallback {
        Bitmap bitmap;
        boolean failed;

        @Override
        public void onLoaded(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void onFailure() {
            failed = true;
        }

        void await() throws InterruptedException {
            // Waits up to 500 rounds of 10 ms, about 5 s, and stops early on a bitmap or a
            // failure. Each round idles the main looper so that callbacks posted to the main
            // thread run.
            for (int i = 0; i < 500 && bitmap == null && !failed; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }
}
