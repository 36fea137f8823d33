/*
 * What the big-image preview reports to its host: a photo removed, or the preview closed.
 */
package com.media.photocamera.imagelist.preview

import com.media.photocamera.imagelist.CameraImageBean

interface PreviewCallback {
    fun finish()
    fun bigImageDelete(bean: CameraImageBean)
}
