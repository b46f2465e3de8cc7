package com.lorradex.download.aidl;

import com.lorradex.model.DownloadInfo;

/**
 * 进度过滤器。
 */
public interface ProgressFilter {

    /**
     * 判断是否过滤当前进度事件。
     *
     * @param downloaded 已下载字节数。
     * @param total      总字节数。
     * @param info       下载记录。
     */
    boolean filter(long downloaded, long total, DownloadInfo info);
}
