/*
 * One thumbnail of the camera's photo strip: the picture and its remove button.
 */
package com.media.photocamera.imagelist

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.calrato.wps.R

class PreviewImageHolder(view: View) : RecyclerView.ViewHolder(view) {
    var iv_target: ImageView = view.findViewById(R.id.iv_target)!!
    var iv_close: View = view.findViewById(R.id.iv_close)!!
}
