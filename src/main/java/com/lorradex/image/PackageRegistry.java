/*
 * Keeps the packages of the current PreloadConfig by package id, and a result code for each loaded
 * file, in one process-wide singleton. update replaces the whole package set, and isValid asks
 * PackageDirCache whether a package's directory and first image exist on disk. report and
 * getResult build the same key, so a code stored for type "img", key "p1", file "a.png" is found
 * under "img|p1|a.png".
 */
package com.lorradex.image;

import android.text.TextUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 预加载包登记：当前 PreloadConfig 中的包，以及每个文件的加载结果码。
 */
public class PackageRegistry {
    private static final PackageRegistry INSTANCE = new PackageRegistry();

    // Null until a config arrives; without one the preload path is off.
    private volatile PreloadConfig config;
    private final Map<String, PackageEntry> entries = new ConcurrentHashMap<>();
    // "type|key|fileName" -> last result code (0 ok, 1 package or directory, 2 no file, 3 unreadable, 4 stop).
    private final Map<String, Integer> results = new ConcurrentHashMap<>();

    public static PackageRegistry getInstance() {
        return INSTANCE;
    }

    // A null config (PreloadConfig.parse found no package) turns the preload path off.
    public synchronized void update(PreloadConfig config) {
        // Clearing before refilling drops packages that the new config no longer lists; the config
        // field is assigned last, after the entries it describes.
        entries.clear();
        if (config != null) {
            for (PackageEntry entry : config.getPackages()) {
                // A later entry with the same package id replaces an earlier one.
                entries.put(entry.getPackageId(), entry);
            }
        }
        this.config = config;
    }

    public PackageEntry find(String packageId) {
        return TextUtils.isEmpty(packageId) ? null : entries.get(packageId);
    }

    public boolean isDisabled() {
        return config == null;
    }

    // A package is usable once it is unpacked: its directory is known and holds its first image.
    public static boolean isValid(PackageEntry entry) {
        String localDir = PackageDirCache.getInstance().getLocalDir(entry.getUrl());
        return !TextUtils.isEmpty(localDir) && new File(localDir, entry.getImageName()).isFile();
    }

    public void report(String key, String fileName, int code, String type) {
        results.put(type + "|" + key + "|" + fileName, code);
    }

    public Integer getResult(String type, String key, String fileName) {
        return results.get(type + "|" + key + "|" + fileName);
    }
}
