package com.lorradex.download.aidl;

/**
 * 下载监听器的抽象基类。
 */
public abstract class AbsDownloadListener {
}
