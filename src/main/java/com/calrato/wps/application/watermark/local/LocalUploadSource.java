/*
 * Where an upload of local photos was started from.
 */
package com.calrato.wps.application.watermark.local;

public class LocalUploadSource {
    /** The album's prompt about photos not uploaded yet. */
    public static final int AlbumByLocalList = 1;
    /** The local grid's upload button. */
    public static final int LocalBySelect = 2;
}
