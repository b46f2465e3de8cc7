/*
 * A process-wide singleton backed by a ConcurrentHashMap maps each package url to its unpacked
 * directory. Each lookup checks the file system again, so a directory deleted after put reads as
 * absent even though remove was never called.
 */
package com.lorradex.image;

import android.text.TextUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 包 url → 解压后的本地目录。解压完成的一方 put；目录不存在时视为没有。
 */
public class PackageDirCache {
    private static final PackageDirCache INSTANCE = new PackageDirCache();

    private final Map<String, String> dirs = new ConcurrentHashMap<>();

    public static PackageDirCache getInstance() {
        return INSTANCE;
    }

    public void put(String packageUrl, String localDir) {
        dirs.put(packageUrl, localDir);
    }

    // Null when the url is unknown or its directory is gone.
    public String getLocalDir(String packageUrl) {
        // The empty or null url is screened first because ConcurrentHashMap.get throws on a null
        // key.
        String dir = TextUtils.isEmpty(packageUrl) ? null : dirs.get(packageUrl);
        return dir != null && new File(dir).isDirectory() ? dir : null;
    }

    public void remove(String packageUrl) {
        dirs.remove(packageUrl);
    }
}
