/*
 * A picture the preview and the share helpers can show: either a file on this device or a URL.
 */
package com.calrato.wps.application.watermark.preview;

import java.io.Serializable;

public interface PreviewBean extends Serializable {
    boolean _local_isLocal();

    String _local_getPath();
}
