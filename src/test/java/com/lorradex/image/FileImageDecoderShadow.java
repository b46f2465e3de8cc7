/*
 * Replaces ImageDecoder's native file-descriptor factory under Robolectric on API 34 and later. It
 * wraps the descriptor in a FileInputStream and hands it to the inherited stream-based factory, so
 * file sources decode in tests.
 */
package com.lorradex.image;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;

// Robolectric's legacy ImageDecoder has no file-descriptor source on API 34+; read the file as a stream.
@Implements(value = ImageDecoder.class, minSdk = 34, isInAndroidSdk = false)
public class FileImageDecoderShadow extends ShadowImageDecoder {
    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) {
        // The 8192-byte array is the read buffer for the stream factory; length is not passed on,
        // so the stream is read to its end.
        return nCreate(new FileInputStream(fd), new byte[8192], preferAnimation, src);
    }
}
