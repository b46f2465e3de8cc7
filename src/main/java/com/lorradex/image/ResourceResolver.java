package com.lorradex.image;

/**
 * Resolves a string for a package id, name and url; report passes a local path.
 */
public interface ResourceResolver {
    String resolve(String packageId, String name, String url);
    void report(String packageId, String url, String localPath);
}
