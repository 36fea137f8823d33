/*
 * Single-method callback that receives an untyped result object.
 */
package com.calrato.wps.application.download;

public interface OnCopyPublicFile2PackageListener {
    void onCopyPublicFile2Package(Object object);
}
