package com.lorradex.download.aidl;

import com.lorradex.model.DownloadInfo;

/**
 * 通知事件监听器：接收下载相关的通知事件。
 */
public interface NotificationEventCallback {
    /**
     * 当通知事件发生时回调。
     *
     * @param eventType 事件类型。
     * @param info      下载任务信息。
     * @param url       链接。
     * @param pkg       包名。
     */
    void onEvent(int eventType, DownloadInfo info, String url, String pkg);

    /**
     * 获取描述信息。
     *
     * @return 描述字符串。
     */
    String getDescription();

    /**
     * 判断是否启用通知。
     */
    boolean isNotificationEnabled(boolean isProgressUpdate);
}
