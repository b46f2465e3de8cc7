/*
 * Reports success for a package entry, or failure with code and message.
 */
package com.lorradex.image;

public interface PackageCallback {

    void onSuccess(PackageEntry entry);

    void onFailure(PackageEntry entry, int errorCode, String errorMsg);
}
