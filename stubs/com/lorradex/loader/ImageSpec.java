// Stand-in for the ad SDK image loader's request spec (outside code, not rebuilt): which file in
// which directory, and the largest file size to read.
package com.lorradex.loader;

import android.util.SparseArray;

public interface ImageSpec {
    String getDir();

    String getName();

    int getMaxBytes();

    int getFlags();

    SparseArray<Object> getExtras();
}
