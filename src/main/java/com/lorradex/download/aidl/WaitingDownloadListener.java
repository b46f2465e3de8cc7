/*
 * Abstract listener base that, when a waiting download completes, only logs the task's name under
 * tag hl, and only when debug logging is on.
 */
package com.lorradex.download.aidl;

import com.lorradex.model.DownloadInfo;
import com.lorradex.log.Logger;
import com.lorradex.annotation.EffectVersion;

/**
 * 下载任务监听器基类。
 */
@EffectVersion(value = {0,1,564,17})
public abstract class WaitingDownloadListener extends AbsDownloadListener implements WaitingDownloadCompleteHandler {
    public static final String TAG = "hl";

    /**
     * 当等待中的下载任务完成时回调。
     *
     * @param info 完成的下载任务信息
     */
    @Override
    public void onWaitingDownloadComplete(DownloadInfo info) {
        // A null info is skipped, so getName is never called on null.
        if (Logger.isDebug() && info != null) {
            Logger.d(TAG, " onWaitingDownloadCompleteHandler -- " + info.getName());
        }
    }
}
