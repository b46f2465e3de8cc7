// Stand-in for the ad SDK's local image loader (outside code, not rebuilt): decodes one file of a
// local directory with BitmapFactory on a background thread, retrying read errors, and hands the
// Bitmap or the error to the listener on the main thread; it keeps no memory cache. Registered once
// under "local_img_loader"; each spec(..) starts a new request, so the registered one keeps no state.
package com.lorradex.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ImageLoadBuilder {

    private static final int ERROR_TOO_LARGE = 1;
    private static final int ERROR_NOT_AN_IMAGE = 2;
    private static final int ERROR_READ = 3;

    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    private ImageSpec spec;
    private String directory;
    private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    private int retries;

    public ImageLoadBuilder spec(ImageSpec spec) {
        ImageLoadBuilder request = new ImageLoadBuilder();
        request.spec = spec;
        return request;
    }

    public ImageLoadBuilder directory(String directory) {
        this.directory = directory;
        return this;
    }

    // The one caller always loads async, as the stand-in does.
    public ImageLoadBuilder async(boolean async) {
        return this;
    }

    // The one caller turns the memory cache off, and the stand-in has none.
    public ImageLoadBuilder memoryCache(boolean memoryCache) {
        return this;
    }

    public ImageLoadBuilder bitmapConfig(Bitmap.Config bitmapConfig) {
        this.bitmapConfig = bitmapConfig;
        return this;
    }

    public ImageLoadBuilder retries(int retries) {
        this.retries = retries;
        return this;
    }

    public void load(final DecodeListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> decode(new DecodeListener() {
            @Override
            public void onDecoded(DecodedImage result) {
                main.post(() -> listener.onDecoded(result));
            }

            @Override
            public void onError(int code, String message, Throwable error) {
                main.post(() -> listener.onError(code, message, error));
            }
        }));
    }

    private void decode(DecodeListener listener) {
        File file = new File(directory, spec.getName());
        String key = file.getAbsolutePath();
        if (spec.getMaxBytes() > 0 && file.length() > spec.getMaxBytes()) {
            listener.onError(ERROR_TOO_LARGE, "file larger than " + spec.getMaxBytes() + " bytes: " + key, null);
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = bitmapConfig;
        IOException failure = null;
        for (int attempt = 0; attempt <= retries; attempt++) {
            try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
                Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
                if (bitmap == null) {
                    listener.onError(ERROR_NOT_AN_IMAGE, "not a decodable image: " + key, null);
                    return;
                }
                listener.onDecoded(new DecodedImage(bitmap));
                return;
            } catch (IOException e) {
                failure = e;
            }
        }
        listener.onError(ERROR_READ, "cannot read " + key, failure);
    }
}
