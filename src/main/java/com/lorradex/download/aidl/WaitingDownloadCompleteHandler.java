/*
 * Callback that receives the DownloadInfo of a waiting download once it completes.
 */
package com.lorradex.download.aidl;

import com.lorradex.model.DownloadInfo;

/**
 * 等待中的下载任务完成处理器。
 */
public interface WaitingDownloadCompleteHandler {
    void onWaitingDownloadComplete(DownloadInfo info);
}
