/*
 * Downloads a URL with OkHttp into a file in a given directory and reports the chosen file name,
 * progress, success or failure through OnDownloadListener. get() returns a shared instance created
 * on first use. Its client has AidInterceptor as a network interceptor, plus a body-level logging
 * interceptor when Constants.isDebug is set. download() sends an asynchronous request carrying a
 * Bearer token. The callback then works out the file name, rejects names that resolve outside the
 * target directory, and streams the body to disk in 2048-byte chunks.
 */
package com.calrato.wps.application.utils;

import android.text.TextUtils;
import android.util.Log;

import com.CameraInit;
import com.calrato.wps.application.Constants;
import com.calrato.wps.application.http.interceptor.AidInterceptor;
import com.calrato.wps.application.http.interceptor.HttpLoggingInterceptor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.logging.Level;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载
 */
@NBSInstrumented
public class DownloadUtil {
    /**
     * Shared instance filled in by get(); the constructor is public, so callers may also build
     * separate instances, each with its own client.
     */
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;

    /**
     * Creates the shared instance on the first call and returns that same instance on every later
     * call.
     */
    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    public DownloadUtil() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addNetworkInterceptor(new AidInterceptor());
        if (Constants.isDebug){//仅调试环境打印日志
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor("WPSHTTP");
            httpLoggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
            httpLoggingInterceptor.setColorLevel(Level.INFO);
            builder.addInterceptor(httpLoggingInterceptor);
        }

        // The configured builder is passed to NBSOkHttp3Instrumentation.builderInit, and the
        // client it returns serves every download made through this instance.
        okHttpClient = NBSOkHttp3Instrumentation.builderInit(builder);
    }


    /**
     * @param url              下载连接
     * @param destFileDir      下载的文件储存目录
     * @param destFileName     下载文件名称，后面记得拼接后缀，否则手机没法识别文件类型
     * @param listener         下载监听
     */
    public void download(final String url, final String destFileDir, final String destFileName, final OnDownloadListener listener) {
        // Building the request can throw, for example on a malformed url; the outer catch reports
        // that through onDownloadFailed on the caller's thread.
        try {
            //文件下载接口鉴权
            Request request = new Request.Builder().url(url).addHeader("Authorization", "Bearer " + CameraInit.getInstance().getAccessToken()).build();

            Call call = okHttpClient.newCall(request);

            // enqueue returns at once, so download() never blocks; every later listener call comes
            // from OkHttp's callback thread.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    //下载失败
                    listener.onDownloadFailed(e);
                    Log.e("////////", "///////////////");
                }

                @Override
                public void onResponse(Call call, Response response) {
                    InputStream is = null;
                    byte[] buf = new byte[2048];
                    FileOutputStream fos = null;

                    // Stays empty unless the caller supplies destFileName or a name can be derived
                    // from the response or the url.
                    String imgname = "";

                    File file = new File(destFileDir);
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    // A non-empty destFileName is used exactly as given; the name is derived only
                    // when it is null or empty.
                    if (!TextUtils.isEmpty(destFileName)) {
                        imgname = destFileName;
                    } else {
                        // Any exception while deriving the name is printed, and whatever name was
                        // reached so far is kept.
                        try {
                            if (TextUtils.isEmpty(destFileName) || !destFileName.contains(".")) {
                                Headers headers = response.headers();
                                // The header is percent-decoded as UTF-8 and split
                                // case-insensitively on "filename="; only a split into exactly two
                                // parts is used, so "attachment; filename=report%20v1.pdf" yields
                                // "report v1.pdf".
                                String dispositionType = headers.get("Content-Disposition");
                                if (!TextUtils.isEmpty(dispositionType)) {
                                    String dispositionTypeDecode = "";
                                    dispositionTypeDecode = URLDecoder.decode(dispositionType, "utf-8");
                                    if (dispositionTypeDecode.toLowerCase().contains("filename=")) {
                                        String[] datas = dispositionTypeDecode.split("(?i)filename=");
                                        if (datas != null && datas.length == 2) {
                                            imgname = datas[1];
                                        }
                                    }
                                }
                                if (TextUtils.isEmpty(imgname)) {
                                    imgname = url.substring(url.lastIndexOf("/") + 1);
                                }
                                // A name without a dot gets the Content-Type subtype as its
                                // extension: name "abc" with "image/png" becomes "abc.png".
                                if (!TextUtils.isEmpty(imgname) && !imgname.contains(".")) {
                                    String mimeType = headers.get("Content-Type");
                                    if (!TextUtils.isEmpty(mimeType)) {
                                        String[] datas = mimeType.split("/");
                                        if (datas != null && datas.length == 2) {
                                            imgname = imgname + "." + datas[1];
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        // If FileNameUtils throws, the name from the steps above is kept. The
                        // final name reaches listener.fileName before the status check, so it is
                        // reported even when the download then fails.
                        imgname = FileNameUtils.getFileName(imgname);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    listener.fileName(imgname);

                    try {
                        File destFile = new File(file, imgname);
                        // A name such as "../a.txt" resolves outside the target directory and
                        // fails here, before the response status is checked and before any file is
                        // written.
                        if (!isInsideDir(file, destFile)) {
                            throw new IOException("Invalid file name: " + imgname);
                        }

                        // A non-2xx response is closed and reported as failed before destFile is
                        // opened, so an existing file with that name is left untouched.
                        if (!response.isSuccessful()) {
                            response.close();
                            throw new IOException("Unexpected code " + response.code());
                        }

                        is = response.body().byteStream();
                        // contentLength is -1 when the length is unknown; the total > 0 check then
                        // means no progress is reported at all.
                        long total = response.body().contentLength();
                        fos = new FileOutputStream(destFile);
                        long sum = 0;
                        int len = 0;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                            if (total > 0) {
                                // Percentage of bytes written so far: 1024 of 4096 gives
                                // (int)(0.25 * 100) = 25.
                                int progress = (int) (sum * 1.0f / total * 100);
                                //             下载中
                                listener.onDownloading(progress);
                            }
                        }
                        // onDownloadSuccess is called before the streams are closed in the finally
                        // block. An exception thrown by any listener callback in this block is
                        // also reported through onDownloadFailed.
                        fos.flush();
                        //下载完成
                        listener.onDownloadSuccess(destFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onDownloadFailed(e);
                    } finally {
                        // Both streams are closed whatever the outcome; errors while closing are
                        // only printed.
                        try {
                            if (is != null)
                                is.close();
                            if (fos != null)
                                fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            listener.onDownloadFailed(e);
        }
    }

    /**
     * Canonical paths resolve ".." and symlinks. Appending the separator keeps "/d/dl2/x" from
     * matching "/d/dl", and an empty name resolves to the directory itself, "/d/dl", which lacks
     * the prefix "/d/dl/" and is rejected.
     */
    private static boolean isInsideDir(File dir, File target) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return targetPath.startsWith(prefix);
    }

    /**
     * Within download, fileName comes once a response arrives and onDownloading may follow many
     * times; the outcome is then reported through onDownloadSuccess or onDownloadFailed. A request
     * that gets no response receives only onDownloadFailed.
     */
    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(File file);

        void fileName(String fileName);
        /**
         * @param progress 下载进度
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed(Exception e);
    }
}
