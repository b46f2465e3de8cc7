// Stand-in for the ad SDK renderer's record of one render (outside code, not rebuilt): the preload
// package it draws its images from, as an entry or as a package id to look up.
package com.lorradex.render.model;

import com.lorradex.image.PackageEntry;

public class RenderRecord {
    public PackageEntry entry;
    public String packageId;
}
