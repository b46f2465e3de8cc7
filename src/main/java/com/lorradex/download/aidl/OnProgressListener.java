package com.lorradex.download.aidl;

/**
 * Progress values are ints, so both counts must fit in an int.
 */
public interface OnProgressListener {
    /**
     * 进度回调。
     *
     * @param current 当前进度。
     * @param total   总进度。
     */
    void onProgress(int current, int total);
}
