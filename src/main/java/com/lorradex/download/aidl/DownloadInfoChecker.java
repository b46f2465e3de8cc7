package com.lorradex.download.aidl;

import com.lorradex.model.DownloadInfo;

/**
 * 下载任务检查接口。
 */
public interface DownloadInfoChecker {
    /**
     * 判断是否可以继续下载任务。
     *
     * @param info 下载任务信息。
     */
    boolean canContinue(DownloadInfo info);

    /**
     * 判断是否可以启动下载任务。
     *
     * @param info 下载任务信息。
     */
    boolean canStart(DownloadInfo info);

    /**
     * 判断是否可以完成下载任务。
     *
     * @param info 下载任务信息。
     */
    boolean canFinish(DownloadInfo info);
}
