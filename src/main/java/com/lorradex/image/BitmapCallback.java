/*
 * Reports a bitmap load's result: the bitmap on success, or failure.
 */
package com.lorradex.image;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onLoaded(Bitmap bitmap);

    void onFailure();
}
