package com.lorradex.download.aidl;

import com.lorradex.exception.BaseException;

/**
 * 下载状态监听器。
 */
public interface DownloadStatusListener {
    /**
     * 完成时回调。
     */
    void onComplete();

    /**
     * 出错时回调。
     *
     * @param error 异常信息。
     */
    void onError(BaseException error);
}
