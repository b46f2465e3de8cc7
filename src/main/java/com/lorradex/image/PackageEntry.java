/*
 * Holds an immutable description of one package: its id, url, local path, md5 string and the image
 * name to use. parse builds an entry from a JSON object. It returns null unless both package_id
 * and url are non-empty strings. Parsed entries always have a null local path.
 */
package com.lorradex.image;

import android.text.TextUtils;

import org.json.JSONObject;

import com.lorradex.annotation.EffectVersion;

@EffectVersion(version = {0,1,458,21})
public class PackageEntry {

    public final String packageId;
    public final String url;
    public final String localPath;
    public final String md5;
    public final String imageName;

    public PackageEntry( String url, String localPath, String md5, String imageName) {
        this(null, url, localPath, md5, imageName);
    }

    public PackageEntry( String packageId, String url, String localPath, String md5, String imageName) {
        this.packageId = packageId;
        this.url = url;
        this.localPath = localPath;
        this.md5 = md5;
        // A null or empty name falls back to the default, so imageName is never null or empty.
        if (TextUtils.isEmpty(imageName)) {
            imageName = "img_0.png";
        }

        this.imageName = imageName;
    }

    // Yields the value only when it is a JSON string; a missing key, JSON null, a number or a
    // nested object all give null, so a numeric md5 is dropped rather than converted.
    private static  String readString(JSONObject jsonObject, String key) {
        Object value = jsonObject.opt(key);
        return value instanceof String ? (String)value : null;
    }

    public static PackageEntry parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        } else {
            String packageId = readString(jsonObject, "package_id");
            String url = readString(jsonObject, "url");
            // Example: {"package_id":"a","url":""} fails this check and parse returns null; md5
            // and first_image_name may be absent.
            if (!TextUtils.isEmpty(packageId) && !TextUtils.isEmpty(url)) {
                String md5 = readString(jsonObject, "md5");
                String imageName = readString(jsonObject, "first_image_name");
                return new PackageEntry( packageId, url, null, md5, imageName);
            } else {
                return null;
            }
        }
    }

    public String getUrl() {
        return this.url;
    }

    public String getImageName() {
        return this.imageName;
    }

    public String getPackageId() {
        return this.packageId;
    }

    public String getMd5() {
        return this.md5;
    }
}
