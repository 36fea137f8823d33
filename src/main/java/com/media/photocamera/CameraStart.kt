/*
 * Starts a camera screen with its options: the builder collects them and build() gives a
 * CameraStart that puts them, with the ext entries, into the launching intent's extras, which the
 * screen hands to its CameraXFragment as arguments.
 */
package com.media.photocamera

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.media.photocamera.activity.CameraXActivity
import java.io.Serializable

/**
 * The only way to get one is through CameraStartBuilder.build(). The held Bundle becomes the
 * extras of every intent it launches.
 */
class CameraStart private constructor(private val extras: Bundle) {

    /**
     * Launches the given activity class with the same extras in place of CameraXActivity. The
     * result comes back to the caller's onActivityResult with requestCode.
     */
    fun startActivityForResultByCustomerClass(activity: Activity, requestCode: Int, clazz: Class<*>) {
        activity.startActivityForResult(Intent(activity, clazz).putExtras(extras), requestCode)
    }

    /** Opens the library's own camera screen. */
    fun startActivityForResult(activity: Activity, requestCode: Int) {
        startActivityForResultByCustomerClass(activity, requestCode, CameraXActivity::class.java)
    }

    /**
     * Each setter returns the builder so calls chain. An option that is never set stays absent
     * from the bundle, so CameraXFragment falls back to its defaults (false, 0, or 1 for
     * maxCount).
     */
    class CameraStartBuilder {
        private val extras = Bundle()

        fun setFaceCut(faceCut: Boolean) = apply { extras.putBoolean(FACE_CUT, faceCut) }
        /**
         * In CameraXFragment.cutFace this is the cut's height divided by its width. A value of 0
         * or less keeps the photo's own aspect ratio.
         */
        fun setFaceScale(scale: Double) = apply { extras.putDouble(FACE_SCALE, scale) }
        /**
         * The face's share of the cut's width. Used only when a face is found and the value is
         * above 0; otherwise the cut spans the full width.
         */
        fun setFaceWidthScale(scale: Double) = apply { extras.putDouble(FACE_WIDTH_SCALE, scale) }
        /**
         * When above 0, CameraXFragment scales every photo with getScaledBitmap using this value.
         */
        fun setMaxSide(maxSide: Int) = apply { extras.putInt(MAX_SIDE, maxSide) }
        /**
         * Photos allowed per session. With 1, the screen returns right after the first photo.
         */
        fun setMaxCount(maxCount: Int) = apply { extras.putInt(MAX_COUNT, maxCount) }
        fun setLight(light: Boolean) = apply { extras.putBoolean(LIGHT, light) }
        fun setIsSelectModel(selectModel: Boolean) = apply { extras.putBoolean(SELECT_MODEL, selectModel) }
        fun setHasWaterMarkt(hasWaterMark: Boolean) = apply { extras.putBoolean(HAS_WATERMARK, hasWaterMark) }
        fun needMirrorHandle(mirror: Boolean) = apply { extras.putBoolean(MIRROR, mirror) }
        fun setCanAngularRotation(canRotate: Boolean) = apply { extras.putBoolean(CAN_ROTATE, canRotate) }
        fun setIsFrontFirst(front: Boolean) = apply { extras.putBoolean(FRONT_FIRST, front) }
        fun setMustNeedLocation(must: Boolean) = apply { extras.putBoolean(MUST_NEED_LOCATION, must) }
        fun setIsSaveToAlbum(save: Boolean) = apply { extras.putBoolean(SAVE_TO_ALBUM, save) }
        /**
         * When above 0 and smaller than a photo's shorter side, the photo is scaled so that side
         * equals the limit. For example, 1080×1920 with a limit of 720 becomes 720×1280.
         */
        fun setSizeLimit(limit: Int) = apply { extras.putInt(SIZE_LIMIT, limit) }
        /**
         * Both strings are stored even when null.
         */
        fun setSceneCodeSceneName(sceneCode: String?, sceneName: String?) = apply {
            extras.putString(SCENE_CODE, sceneCode)
            extras.putString(SCENE_NAME, sceneName)
        }

        /** Each entry becomes an extra of its own, e.g. "ocrType" and "WaterMarkParams". */
        fun setExt(ext: HashMap<String, Serializable>?) = apply { ext?.forEach { (k, v) -> extras.putSerializable(k, v) } }

        /**
         * Copies the bundle, so further setter calls on this builder do not change a CameraStart
         * that was already built.
         */
        fun build() = CameraStart(Bundle(extras))
    }

    /**
     * The same keys are read by CameraXFragment from its arguments, so a value here must match on
     * both sides.
     */
    companion object {
        const val FACE_CUT = "faceCut"
        const val FACE_SCALE = "faceScale"
        const val FACE_WIDTH_SCALE = "faceWidthScale"
        const val MAX_SIDE = "maxSide"
        const val MAX_COUNT = "maxCount"
        const val LIGHT = "light"
        const val SELECT_MODEL = "isSelectModel"
        const val HAS_WATERMARK = "hasWaterMarkt"
        const val MIRROR = "needMirrorHandle"
        const val CAN_ROTATE = "canAngularRotation"
        const val FRONT_FIRST = "isFrontFirst"
        const val MUST_NEED_LOCATION = "mustNeedLocation"
        const val SAVE_TO_ALBUM = "isSaveToAlbum"
        const val SIZE_LIMIT = "sizeLimit"
        const val SCENE_CODE = "sceneCode"
        const val SCENE_NAME = "sceneName"
    }
}
