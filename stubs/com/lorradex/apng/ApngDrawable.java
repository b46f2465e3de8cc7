// Stand-in for the ad SDK's animated-PNG drawable (outside code, not rebuilt): it shows the APNG's
// default image (a plain PNG decoder reads it and skips the animation chunks); frames are not played.
package com.lorradex.apng;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

public class ApngDrawable extends BitmapDrawable {

    private ApngDrawable(Bitmap bitmap) {
        super(null, bitmap);
    }

    /** Null when the file cannot be decoded. */
    public static ApngDrawable create(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap != null ? new ApngDrawable(bitmap) : null;
    }
}
