package com.lorradex.download.aidl;

import com.lorradex.model.DownloadInfo;
import com.lorradex.exception.BaseException;

/**
 * 下载失败监听器：接收下载失败事件。
 *
 * @deprecated 已废弃。
 */
@Deprecated
public interface DownloadFailedCallback {
    /**
     * 当下载任务失败时回调。
     *
     * @param info    下载任务信息。
     * @param error   异常信息。
     * @param retryCount 重试次数。
     */
    void onFailed(DownloadInfo info, BaseException error, int retryCount);
}
