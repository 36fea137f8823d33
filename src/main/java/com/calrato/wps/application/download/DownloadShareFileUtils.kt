/*
 * Shares files with other apps through the system share sheet. downloadOriginalShareFileV2 (the
 * page's multiFileShare) downloads every URL under its given name into Download/sharefile through
 * FileDownloadManager, zips them into "<zipName>.zip" there when asked, and opens the share sheet on
 * the result; shareByBitmap shares one picture saved in the cache. The files are handed out as
 * content URIs of the app's FileProvider. Every callback runs on the main thread.
 */
package com.calrato.wps.application.download

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object DownloadShareFileUtils {

    /**
     * Must equal the authority of the app's FileProvider. FileProvider.getUriForFile throws when
     * the authority is unknown or the file lies outside the provider's configured paths.
     */
    const val AUTHORITY = "com.calrato.wps.application.fileprovider"

    /**
     * startDownload runs on the caller's thread before anything is queued. After that, finish is
     * called, and unless no URLs were given, it is followed either by error or by the share sheet
     * and showShareDialog.
     */
    interface ShareCallBack {
        fun startDownload()
        fun finish()
        fun error(msg: String?)
        fun showShareDialog()
    }

    /**
     * Moves callbacks and the share Intent onto the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * urls and names are paired by position. A failed download stops the job with error(); the
     * files already saved stay in the folder.
     */
    fun downloadOriginalShareFileV2(
        activity: Activity,
        title: String,
        urls: ArrayList<String>,
        names: ArrayList<String>,
        isZip: Boolean,
        zipName: String,
        callBack: ShareCallBack
    ) {
        val rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath
        // One slot per URL, so the shared list keeps the order of urls whatever order the
        // downloads finish in.
        val files = arrayOfNulls<File>(urls.size)
        // All listeners share remaining and failed, and they touch them only while holding the
        // files lock.
        var remaining = urls.size
        var failed = false
        callBack.startDownload()
        // With no URLs, finish is called straight away on the caller's thread and nothing is
        // shared.
        if (remaining == 0) {
            callBack.finish()
            return
        }
        urls.forEachIndexed { index, url ->
            val key = DownloadKey(url, names[index], rootPath, "sharefile")
            FileDownloadManager.getInstance().enqueueDownload(key, object : DownloadProgressListener {
                override fun onStart(downloadKey: DownloadKey) {}

                override fun onProgress(downloadKey: DownloadKey, progress: Float, downloadSize: Long, allSize: Long) {}

                override fun onSuccess(downloadKey: DownloadKey, file: File) {
                    // Only the success that brings remaining to 0 with no failure gets the list.
                    // For example, with three URLs the count goes 2, 1, 0, and only the third
                    // callback goes on.
                    val shared = synchronized(files) {
                        files[index] = file
                        remaining--
                        if (remaining == 0 && !failed) files.filterNotNull() else null
                    } ?: return
                    try {
                        // The zip is written on the thread that delivered onSuccess, not the main
                        // thread, and an existing file of that name is overwritten.
                        val out = if (isZip) listOf(zip(shared, File(File(rootPath, "sharefile"), "$zipName.zip"))) else shared
                        mainHandler.post {
                            callBack.finish()
                            share(activity, title, out)
                            callBack.showShareDialog()
                        }
                    } catch (e: Exception) {
                        fail(e.message)
                    }
                }

                override fun onError(downloadKey: DownloadKey, e: Exception?, errorStatus: String?) {
                    // failed is set once, so several failing downloads report only one error, and
                    // later successes see failed and return without sharing.
                    val first = synchronized(files) {
                        val first = !failed
                        failed = true
                        first
                    }
                    if (first) fail(errorStatus)
                }

                private fun fail(msg: String?) {
                    mainHandler.post {
                        callBack.finish()
                        callBack.error(msg)
                    }
                }
            })
        }
    }

    fun shareByBitmap(context: Context, title: String, bitmap: Bitmap) {
        // Each call uses a new timestamped name. Nothing here deletes these files, so they collect
        // in the cache's share folder.
        val file = File(File(context.cacheDir, "share"), "share_${System.currentTimeMillis()}.jpg")
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        share(context, title, listOf(file))
    }

    private fun zip(files: List<File>, target: File): File {
        ZipOutputStream(FileOutputStream(target)).use { zos ->
            for (file in files) {
                // Entries are flat by file name. Two files with the same name make putNextEntry
                // throw ZipException, which the caller reports through fail.
                zos.putNextEntry(ZipEntry(file.name))
                FileInputStream(file).use { it.copyTo(zos) }
                zos.closeEntry()
            }
        }
        return target
    }

    private fun share(context: Context, title: String, files: List<File>) {
        val uris = ArrayList<Uri>(files.map { FileProvider.getUriForFile(context, AUTHORITY, it) })
        // One URI goes as the EXTRA_STREAM of ACTION_SEND; several go as a list with
        // ACTION_SEND_MULTIPLE.
        val intent = if (uris.size == 1) {
            Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris[0])
        } else {
            Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        }
        intent.type = "*/*"
        // Lets the app chosen in the sheet read the content URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val chooser = Intent.createChooser(intent, title)
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (context !is Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }
}
