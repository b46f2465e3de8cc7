/*
 * Supplies download thread counts as an int array through its single getter.
 */
package com.lorradex.download.aidl;

/**
 * 下载线程数信息来源。
 */
public interface ThreadInfoSource {
    int[] getThreadCounts();
}
