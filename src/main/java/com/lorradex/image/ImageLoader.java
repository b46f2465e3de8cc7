/*
 * Finds image files in a package's local directory, decodes them, and reports load outcomes as
 * integer codes. loadFromRecord and loadByName look up a PackageEntry, then findFile checks
 * PackageRegistry and PackageDirCache and answers a LoadCallback with an ImageRequest or a failure
 * code. loadFromRecord hands a found file to the "local_img_loader" service and gets the result in
 * LocalLoadListener. findFile failures and decode results go to PackageRegistry.report, and a
 * success also drops the package URL from PackageDirCache. The static helpers sniff GIF, WebP,
 * APNG or plain bitmap from file bytes and decode to a requested size without upscaling.
 */
package com.lorradex.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.ImageView;

import com.lorradex.annotation.EffectVersion;
import com.lorradex.apng.ApngDrawable;
import com.lorradex.loader.DecodeListener;
import com.lorradex.loader.DecodedImage;
import com.lorradex.loader.ImageLoadBuilder;
import com.lorradex.loader.ImageSpec;
import com.lorradex.render.model.RenderRecord;
import com.adsdk.service.ServiceRegistry;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.Function;

/**
 * 图片加载门面。
 */
@EffectVersion(values = {0, 1, 458, 32})
public class ImageLoader {
    // Volatile so the double-checked locking in instanceOf hands other threads a fully built
    // instance.
    public static volatile ImageLoader instance;
    // Pixel cap on the longer edge; every computeTargetSize result for a positive source size
    // passes through fitSize and so stays within it.
    private static final int MAX_EDGE = 1280;
    // Reported when a decode error looks recoverable per isRecoverable; findFile and loadBitmap
    // also use the literal 3, for an unreadable file or a missing loader.
    private static final int RECOVERABLE_CACHE_CODE = 3;
    // Reported for a null or recycled bitmap and for decode errors that isRecoverable rejects.
    private static final int STOP_CACHE_CODE = 4;
    // Enough bytes for every check in detectFormat: WebP needs the first 12 and PNG_HEADER 8.
    private static final int HEADER_READ_LIMIT = 21;

    public Context context;
    public static final byte[] PNG_HEADER = {
            (byte) 0x89, 'P', 'N', 'G','\r','\n', 0x1A, '\n'
    };

    // The lock is taken only while instance is still null, so later calls read the field without
    // locking.
    public static ImageLoader instanceOf() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    // findFile calls exactly one of these methods, once, for each call with a non-null callback.
    // Its codes are 1 for a disabled registry or any entry, URL or local directory problem, 2 for
    // no usable file name or no such file, and 3 for a file it can't read.
    public interface LoadCallback {
        void onSuccess(ImageRequest request);

        void onFailure(int code);
    }

    @EffectVersion(values = {0, 1, 458, 220})
    public static final class ImageRequest {
        public final File file;
        public final String fileName;
        public final String packageUrl;
        public final String type;
        public final String key;

        // Parameter order differs from field order, with packageUrl second and key third; all but
        // the first are Strings, so callers must match positions.
        private ImageRequest(File file, String packageUrl, String key, String fileName, String type) {
            this.file = file;
            this.packageUrl = packageUrl;
            this.key = key;
            this.fileName = fileName;
            this.type = type;
        }

        public String getPackageUrl() {
            return packageUrl;
        }

        public String getType() {
            return type;
        }

        public File getFile() {
            return file;
        }

        public String getFileName() {
            return fileName;
        }

        public String getKey() {
            return key;
        }
    }

    private ImageLoader() {
    }

    public void setContext(Context context) {
        // Only the first non-null context is kept, stored as its application context; later calls
        // change nothing.
        if (context != null && this.context == null) {
            this.context = context.getApplicationContext();
        }
    }

    /**
     * 根据渲染记录加载图片。
     */
    public void loadFromRecord(RenderRecord record, String fileName, BitmapCallback callback) {
        // A null callback makes this a no-op, and a null record fails without any report to
        // PackageRegistry.
        if (callback == null) {
            return;
        }
        if (record == null) {
            callback.onFailure();
            return;
        }
        PackageEntry entry = record.entry;
        String packageId = record.packageId;
        // With no entry on the record, the registry is searched by packageId and the entry's id
        // then replaces it; a record that carries an entry keeps record.packageId as is.
        if (entry == null) {
            packageId = record.packageId;
            entry = PackageRegistry.getInstance().find(packageId);
            if (entry == null) {
                callback.onFailure();
                return;
            }
            packageId = entry.getPackageId();
        }

        // "uttie" becomes the type in the ImageRequest and in every report for this load.
        loadWithListener(entry, packageId, fileName, "uttie", callback);
    }

    private void loadWithListener(
            PackageEntry entry, String packageId, String fileName, String type, BitmapCallback callback
    ) {
        // Joins lookup and decode: a found file goes to loadBitmap, and a lookup failure is
        // reported with its code before callback.onFailure runs.
        if (callback == null) {
            return;
        }
        findFile(entry, packageId, fileName, type, new LoadCallback() {
            @Override
            public void onSuccess(ImageRequest request) {
                loadBitmap(request, callback);
            }

            @Override
            public void onFailure(int code) {
                storeAndReport(packageId, fileName, type, code, callback);
            }
        });
    }

    // --------------------------------------------------------------------------
    //  目录与缓存 的加载，返回结果
    // --------------------------------------------------------------------------

    /**
     * 按包 id 查找图片文件，经回调返回结果
     * @param packageId 包 id
     * @param fileName 文件名
     * @param callback 回调
     */
    public void loadByName(String packageId, String fileName, LoadCallback callback) {
        if (callback == null) {
            return;
        }
        // A missing entry fails with code 1 and, unlike a findFile failure, is not reported.
        PackageEntry entry = PackageRegistry.getInstance().find(packageId);
        if (entry == null) {
            callback.onFailure(1);
            return;
        }
        packageId = entry.getPackageId();
        // The registry entry's id replaces the argument; the copy exists because the anonymous
        // class may only capture effectively final locals.
        String finalPackageId = packageId;
        findFile(entry, packageId, fileName, "ugen", new LoadCallback() {
            @Override
            public void onSuccess(ImageRequest request) {
                // Success is passed on without a report; dispatchResult can file one for the
                // request.
                callback.onSuccess(request);
            }

            @Override
            public void onFailure(int code) {
                // The caller hears the failure first, then the code is reported under type "ugen".
                callback.onFailure(code);
                storeToCache(finalPackageId, fileName, code, "ugen");
            }
        });
    }

    private void findFile(
            PackageEntry entry, String packageId, String fileName, String type, LoadCallback callback
    ) {
        if (callback == null) {
            return;
        }
        // Checks run in this order and the first that fails decides the code, so a disabled
        // registry gives 1 even when the file is also missing.
        if (PackageRegistry.getInstance().isDisabled()) {
            callback.onFailure(1);
            return;
        }
        if (entry == null) {
            callback.onFailure(1);
            return;
        }
        String packageUrl = entry.getUrl();
        if (TextUtils.isEmpty(packageUrl)) {
            callback.onFailure(1);
            return;
        }
        if (!PackageRegistry.isValid(entry)) {
            callback.onFailure(1);
            return;
        }
        // The local directory is looked up by package URL; an empty result fails with code 1.
        String localDir = PackageDirCache.getInstance().getLocalDir(packageUrl);
        if (TextUtils.isEmpty(localDir)) {
            callback.onFailure(1);
            return;
        }
        String outFileName = fileNameOf(fileName);
        if (TextUtils.isEmpty(outFileName)) {
            callback.onFailure(2);
            return;
        }
        File file = new File(localDir, outFileName);
        if (!file.isFile()) {
            callback.onFailure(2);
            return;
        }
        if (!file.canRead()) {
            callback.onFailure(3);
            return;
        }
        // packageId fills the key slot, and fileName keeps the caller's original text rather than
        // the trimmed name.
        callback.onSuccess(new ImageRequest(file, packageUrl, packageId, fileName, type));
    }

    public void dispatchResult(ImageRequest request, int code) {
        if (request == null) {
            return;
        }
        // Code 0 counts as success: as in onDecoded, the package URL is dropped from
        // PackageDirCache before the report.
        if (code == 0) {
            removeFromCache(request.getPackageUrl());
        }
        storeToCache(request.getKey(), request.getFileName(), code, request.getType());
    }

    private void removeFromCache(String packageUrl) {
        if (TextUtils.isEmpty(packageUrl)) {
            return;
        }
        PackageDirCache.getInstance().remove(packageUrl);
    }

    private void loadBitmap(ImageRequest request, BitmapCallback callback) {
        File file = request.getFile();
        String dir = file.getParent();
        String outFileName = file.getName();
        // With no "local_img_loader" service the load fails with code 3. Otherwise it decodes
        // asynchronously with memory cache off, ARGB_4444, two retries and the spec from
        // buildSpec, answering through LocalLoadListener.
        ImageLoadBuilder loader = (ImageLoadBuilder) ServiceRegistry.get("local_img_loader");
        if (loader == null) {
            reportFailure(request, 3, callback);
            return;
        }
        loader.spec(buildSpec(dir,outFileName))
                .directory(dir)
                .async(true)
                .memoryCache(false)
                .bitmapConfig(Bitmap.Config.ARGB_4444)
                .retries(2)
                .load(new LocalLoadListener(request, callback));
    }

    private void reportFailure(ImageRequest request, int code, BitmapCallback callback) {
        storeAndReport(request.getKey(), request.getFileName(), request.getType(), code, callback);
    }

    @EffectVersion(values = {0, 1, 458, 281})
    private final class LocalLoadListener implements DecodeListener, Function {
        private final ImageRequest request;
        private final BitmapCallback callback;
        public Object ats_proxy_ref;

        private LocalLoadListener(ImageRequest request, BitmapCallback callback) {
            this.request = request;
            this.callback = callback;
        }

        // 键 0 为 -6 时保存键 1 的代理引用
        @Override
        public Object apply(Object input) {
            // Any other input leaves ats_proxy_ref untouched, and the result is always null.
            if (input instanceof SparseArray) {
                SparseArray array = (SparseArray) input;
                Object tag = array.get(0);
                if (tag instanceof Integer && ((Integer) tag).intValue() == -6) {
                    ats_proxy_ref = array.get(1);
                }
            }
            return null;
        }

        @Override
        public void onDecoded(DecodedImage result) {
            // Only a live Bitmap counts: a null result, non-Bitmap content or a recycled bitmap
            // reports STOP_CACHE_CODE.
            Object data = result != null ? result.getContent() : null;
            Bitmap bitmap = data instanceof Bitmap ? (Bitmap) data : null;
            if (bitmap == null || bitmap.isRecycled()) {
                reportFailure(request, STOP_CACHE_CODE, callback);
                return;
            }
            // Same order as dispatchResult with code 0: clear the package URL from
            // PackageDirCache, report 0, then hand over the bitmap.
            removeFromCache(request.getPackageUrl());
            storeToCache(request.getKey(), request.getFileName(), 0, request.getType());
            callback.onLoaded(bitmap);
        }

        @Override
        public void onError(int code, String message, Throwable error) {
            // Only the file's current state and the error's cause chain choose the code.
            int cacheCode = isRecoverable(request.getFile(), error)
                    ? RECOVERABLE_CACHE_CODE
                    : STOP_CACHE_CODE;
            reportFailure(request, cacheCode, callback);
        }
    }

    private static boolean isRecoverable(File file, Throwable error) {
        // A file gone or unreadable at error time counts as recoverable. Otherwise the cause chain
        // is walked: a FileNotFoundException wrapped in a RuntimeException gives true, and an
        // OutOfMemoryError with no cause gives false.
        if (file == null || !file.isFile() || !file.canRead()) {
            return true;
        }
        for (Throwable current = error; current != null; current = current.getCause()) {
            if (current instanceof IOException) {
                return true;
            }
        }
        return false;
    }


    private void storeAndReport(String packageId, String fileName, String type, int code, BitmapCallback callback) {
        // report runs before callback.onFailure, so the caller's failure handling comes after it.
        storeToCache(packageId, fileName, code, type);
        callback.onFailure();
    }

    /**
     * @param key 包 key
     * @param fileName 文件名
     * @param code 结果值
     * @param type 加载类型（"uttie" 或 "ugen"）
     */
    private void storeToCache(String key, String fileName, int code, String type) {
        // Forwards the outcome to PackageRegistry.report without touching PackageDirCache.
        PackageRegistry.getInstance().report(key, fileName, code, type);
    }

    private static ImageSpec buildSpec(final String dirPath, final String fileName) {
        // Fixed spec for the local loader: the given directory and name, a 1024 * 1024 = 1,048,576
        // byte limit, flags 0 and no extras.
        @EffectVersion(values = {0, 1, 458, 282})
        final class LoadSpec implements ImageSpec, Function {
            public Object ats_proxy_ref;

            // 键 0 为 -6 时保存键 1 的代理引用
            @Override
            public Object apply(Object input) {
                if (input instanceof SparseArray) {
                    SparseArray array = (SparseArray) input;
                    Object tag = array.get(0);
                    if (tag instanceof Integer && ((Integer) tag).intValue() == -6) {
                        ats_proxy_ref = array.get(1);
                    }
                }
                return null;
            }

            @Override
            public String getDir() {
                return dirPath;
            }

            @Override
            public String getName() {
                return fileName;
            }

            @Override
            public int getMaxBytes() {
                return 1024 * 1024;
            }

            @Override
            public int getFlags() {
                return 0;
            }

            @Override
            public SparseArray<Object> getExtras() {
                return null;
            }
        }
        return new LoadSpec();
    }

    /**
     * 获取文件名
     * @param fileName 为url地址时返回文件名称, 也可以单独传入文件名称
     */
    private String fileNameOf(String fileName) {
        // Null or empty input gives null, which findFile turns into code 2.
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        String name;
        try {
            // For a URL whose path ends in /img/a.png followed by a query, the last segment is
            // "a.png" with the query dropped; a parse error or empty segment falls through to the
            // plain string split.
            name = Uri.parse(fileName).getLastPathSegment();
            if (!TextUtils.isEmpty(name)) {
                // The segment comes back decoded ("%2F" turns into '/'), so only its last part
                // is kept.
                return name.substring(name.lastIndexOf('/') + 1);
            }
        } catch (Exception ignore) {
        }
        // Keeps the text after the last '/', so "img/a.png" gives "a.png"; when '/' is the last
        // character, as in "dir/", the input comes back whole.
        int index = fileName.lastIndexOf('/');
        if (index >= 0 && index < fileName.length() - 1) {
            return fileName.substring(index + 1);
        }
        return fileName;
    }

    // --------------------------------------------------------------------------
    //  格式探测与原始解码
    // --------------------------------------------------------------------------

    /**
     * 格式探测：GIF → "gif"；WebP（RIFF....WEBP）→ "webp"；PNG 且带 acTL chunk → "apng"；
     * 其余 → "bitmap"。
     */
    public static String detectFormat(File file) throws IOException {
        // Checks run GIF, then WebP, then APNG, so isApng only scans files starting with
        // PNG_HEADER and opens them a second time. A file too short for a check fails it and ends
        // up "bitmap", and an unreadable file throws IOException from checkReadable.
        byte[] header = readHeaderBytes(file);
        if (startsWithText(header, "GIF87a") || startsWithText(header, "GIF89a")) {
            return "gif";
        }
        if (isWebp(header)) {
            return "webp";
        }
        if (startsWithBytes(header, PNG_HEADER) && isApng(file)) {
            return "apng";
        }
        return "bitmap";
    }

    /** 读取文件头。 header：所有文件类型的探测 */
    private static byte[] readHeaderBytes(File file) throws IOException {
        checkReadable(file);
        byte[] header = new byte[HEADER_READ_LIMIT];
        int length = 0;
        InputStream inputStream = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(file));
            // A single read may return fewer bytes than asked, so reading repeats until
            // HEADER_READ_LIMIT bytes or end of file.
            while (length < header.length) {
                int read = inputStream.read(header, length, header.length - length);
                if (read < 0) {
                    break;
                }
                length += read;
            }
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
        // Shorter files get an array of just the bytes read, such as 10 bytes for a 10-byte file,
        // so the callers' length checks see the real size.
        if (length == header.length) {
            return header;
        }
        byte[] trimmed = new byte[length];
        System.arraycopy(header, 0, trimmed, 0, length);
        return trimmed;
    }

    private static boolean isWebp(byte[] header) {
        // Needs 12 bytes: "RIFF" at 0 to 3 and "WEBP" at 8 to 11; bytes 4 to 7 are not checked.
        return header.length >= 12
                && startsWithText(header, "RIFF")
                && header[8] == 'W'
                && header[9] == 'E'
                && header[10] == 'B'
                && header[11] == 'P';
    }

    private static boolean startsWithText(byte[] header, String magic) {
        // Each char is cast to a byte, so only single-byte magic strings such as the ASCII ones
        // used here compare correctly.
        if (header == null || magic == null || header.length < magic.length()) {
            return false;
        }
        for (int i = 0; i < magic.length(); i++) {
            if (header[i] != (byte) magic.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    private static boolean startsWithBytes(byte[] header, byte[] magic) {
        if (header == null || magic == null || header.length < magic.length) {
            return false;
        }
        for (int i = 0; i < magic.length; i++) {
            if (header[i] != magic[i]) {
                return false;
            }
        }
        return true;
    }

    /** 探测 PNG 在 IDAT / IEND 之前是否出现 acTL chunk（APNG 标志）。 */
    private static boolean isApng(File file) throws IOException {
        DataInputStream in = null;
        try {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
            // readFully throws EOFException when the file has fewer than 8 bytes.
            byte[] sig = new byte[8];
            in.readFully(sig);
            if (!startsWithBytes(sig, PNG_HEADER)) {
                return false;
            }
            while (true) {
                // Each chunk starts with a big-endian length and type; a file that ends before
                // acTL, IDAT or IEND makes readInt throw EOFException, which reaches
                // detectFormat's caller.
                int length = in.readInt();
                int type = in.readInt();
                // A length with the top bit set reads as negative and ends the scan as not APNG.
                if (length < 0) {
                    return false;
                }
                if (type == 0x6163544c) {      // "acTL" 为 APNG
                    return true;
                }
                // IDAT / IEND 之前未见 acTL，不是 APNG
                if (type == 0x49444154 || type == 0x49454e44) {
                    return false;
                }
                // The long cast keeps length plus the 4-byte CRC from overflowing int; a 13-byte
                // chunk skips 17 bytes.
                skipFully(in, (long) length + 4);      // chunk data + crc
            }
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    private static void skipFully(InputStream in, long count) throws IOException {
        long remaining = count;
        while (remaining > 0) {
            // skip may return 0 before end of file, so a one-byte read tells a stall from the end;
            // a file that ends early then throws.
            long skipped = in.skip(remaining);
            if (skipped <= 0) {
                if (in.read() < 0) {
                    break;
                }
                remaining--;
            } else {
                remaining -= skipped;
            }
        }
        if (remaining > 0) {
            throw new IOException("Unexpected end of image file");
        }
    }

    private static void checkReadable(File file) throws IOException {
        if (file == null || !file.isFile() || !file.canRead()) {
            throw new IOException("Image file is not readable");
        }
    }

    /**
     * 按需把图片解码到 {@code (reqW, reqH)} 附近。
     * <ul>
     *   <li>API 28+ 用 {@link ImageDecoder}（软件分配），在 {@code OnHeaderDecodedListener} 中设置目标尺寸。</li>
     *   <li>旧系统：{@code inSampleSize} 降采样，超出目标尺寸时再缩放。</li>
     * </ul>
     */
    public static Bitmap decodeFor(File file, int reqW, int reqH, ImageView.ScaleType scaleType) throws IOException {
        checkReadable(file);
        // API 28 and up decode through ImageDecoder with a software allocator, so the result is
        // not a hardware bitmap, and a target size is set only when it differs from the source
        // size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return ImageDecoder.decodeBitmap(ImageDecoder.createSource(file), new ImageDecoder.OnHeaderDecodedListener() {
                @Override
                public void onHeaderDecoded(
                        ImageDecoder decoder,
                        ImageDecoder.ImageInfo info,
                        ImageDecoder.Source source
                ) {
                    int[] fit = computeTargetSize(info.getSize().getWidth(), info.getSize().getHeight(), reqW, reqH, scaleType);
                    decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
                    if (fit[0] != info.getSize().getWidth() || fit[1] != info.getSize().getHeight()) {
                        decoder.setTargetSize(fit[0], fit[1]);
                    }
                }
            });
        }
        return decodeScaled(file, reqW, reqH, scaleType);
    }

    /**
     * 按需解码为 Drawable，供设给 {@link ImageView}。
     * <ul>
     *   <li>APNG：交给 {@link ApngDrawable}。</li>
     *   <li>API 28+：{@link ImageDecoder} 解码的 Drawable。</li>
     *   <li>旧系统：降采样 Bitmap 再包一层 {@code BitmapDrawable}。</li>
     * </ul>
     */
    public static Drawable drawableFor(File file, int reqW, int reqH) throws IOException {
        checkReadable(file);
        // APNG is routed to ApngDrawable before any decoder; detectFormat reopens the file, so
        // this path reads it at least twice.
        if ("apng".equals(detectFormat(file))) {
            return ApngDrawable.create(file.getAbsolutePath());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return ImageDecoder.decodeDrawable(ImageDecoder.createSource(file), new ImageDecoder.OnHeaderDecodedListener() {
                @Override
                public void onHeaderDecoded(
                        ImageDecoder decoder,
                        ImageDecoder.ImageInfo info,
                        ImageDecoder.Source source
                ) {
                    // Drawables always fit with CENTER_INSIDE, and unlike decodeFor no allocator
                    // is set.
                    int[] fit = computeTargetSize(info.getSize().getWidth(), info.getSize().getHeight(), reqW, reqH, ImageView.ScaleType.CENTER_INSIDE);
                    if (fit[0] != info.getSize().getWidth() || fit[1] != info.getSize().getHeight()) {
                        decoder.setTargetSize(fit[0], fit[1]);
                    }
                }
            });
        }
        Bitmap bitmap = decodeScaled(file, reqW, reqH, ImageView.ScaleType.CENTER_INSIDE);
        return bitmap != null ? new BitmapDrawable(null, bitmap) : null;
    }

    private static Bitmap decodeScaled(
            File file,
            int reqW,
            int reqH,
            ImageView.ScaleType scaleType
    ) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With no size requested, the file is decoded at full size; MAX_EDGE is not applied on
        // this path.
        if (reqW <= 0 && reqH <= 0) {
            return decodeFile(file, options);
        }
        // The first pass reads only the dimensions; outWidth and outHeight stay non-positive when
        // the file can't be decoded, which returns null.
        options.inJustDecodeBounds = true;
        decodeFile(file, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int[] target = computeTargetSize(options.outWidth, options.outHeight, reqW, reqH, scaleType);
        // Power-of-two subsampling gets close to the target cheaply, and the scale step below
        // gives the exact size.
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, target[0], target[1]);
        options.inJustDecodeBounds = false;
        Bitmap decoded = decodeFile(file, options);
        if (decoded == null) {
            return null;
        }
        // A decode already within the target on both sides is kept as is, so the result is never
        // upscaled.
        if (decoded.getWidth() <= target[0] && decoded.getHeight() <= target[1]) {
            return decoded;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, target[0], target[1], true);
        // createScaledBitmap can return its input, so the original is recycled only when a new
        // bitmap came back.
        if (scaled != decoded) {
            decoded.recycle();
        }
        return scaled;
    }

    private static Bitmap decodeFile(File file, BitmapFactory.Options options) throws IOException {
        InputStream inputStream = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(file));
            return BitmapFactory.decodeStream(inputStream, null, options);
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    /** 长边不超过 MAX_EDGE 时原样返回，否则等比缩小到长边为 MAX_EDGE。 */
    private static int[] fitSize(int width, int height) {
        // Example: 2560x1440 gives scale 0.5 and 1280x720; 4000x10 gives scale 0.32 and 1280x3,
        // with each side kept at least 1.
        int max = Math.max(width, height);
        if (max <= MAX_EDGE) {
            return new int[]{width, height};
        }
        float scale = MAX_EDGE / (float) max;
        return new int[]{
                Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale))
        };
    }

    /** 计算目标解码尺寸（按 ScaleType 取缩放比，不放大）。 */
    private static int[] computeTargetSize(
            int srcWidth,
            int srcHeight,
            int requestWidth,
            int requestHeight,
            ImageView.ScaleType scaleType
    ) {
        // A non-positive source size is returned unchanged, bypassing fitSize.
        if (srcWidth <= 0 || srcHeight <= 0) {
            return new int[]{srcWidth, srcHeight};
        }
        if (requestWidth <= 0 && requestHeight <= 0) {
            return fitSize(srcWidth, srcHeight);
        }
        // A missing side follows the source ratio: for a 1000x500 source, a request of 0x100 gives
        // width 200, and a request of 200x0 gives height 100 from that width.
        int targetWidth = requestWidth > 0
                ? requestWidth
                : Math.max(1, Math.round(srcWidth * (float) requestHeight / srcHeight));
        int targetHeight = requestHeight > 0
                ? requestHeight
                : Math.max(1, Math.round(srcHeight * (float) targetWidth / srcWidth));
        // FIT_XY clamps each side on its own, so the aspect ratio can change: a 1000x500 source
        // with target 200x400 gives 200x400.
        if (scaleType == ImageView.ScaleType.FIT_XY) {
            return fitSize(Math.min(srcWidth, targetWidth), Math.min(srcHeight, targetHeight));
        }
        // Other scale types fit inside the target, while CENTER_CROP covers it. For a 1000x500
        // source and a 200x200 target, inside gives 0.2 and 200x100, and crop gives 0.4 and
        // 400x200.
        float scale = Math.min(targetWidth / (float) srcWidth, targetHeight / (float) srcHeight);
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            scale = Math.max(targetWidth / (float) srcWidth, targetHeight / (float) srcHeight);
        }
        // Capped at 1, so a target larger than the source never enlarges it.
        scale = Math.min(1.0f, scale);
        return fitSize(
                Math.max(1, Math.round(srcWidth * scale)),
                Math.max(1, Math.round(srcHeight * scale))
        );
    }

    /** reqW/srcW → inSampleSize（按 2 的幂系向下取） */
    private static int sampleSize(int outW, int outH, int reqW, int reqH) {
        // Doubles while halving again would keep both sides at or above the request. Example:
        // 4000x3000 with 900x600 goes to 2, then 4 (1000x750), and stops before 8 because 500 <
        // 900.
        int sample = 1;
        while ((outW / (sample * 2)) >= reqW && (outH / (sample * 2)) >= reqH) {
            sample *= 2;
        }
        return sample;
    }

}
