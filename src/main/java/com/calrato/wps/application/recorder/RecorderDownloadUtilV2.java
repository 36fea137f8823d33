/*
 * Downloads a file over HTTP and saves it to a directory, reporting back through
 * OnDownloadListener. The request carries the stored access token as a bearer header and runs
 * asynchronously on the shared OkHttp client. The saved name is, in order of preference: the given
 * name, the Content-Disposition filename, or the last URL segment, with a Content-Type extension
 * added when the name has no dot. The name is then stripped of punctuation before the body is
 * streamed to disk with progress reports.
 */
package com.calrato.wps.application.recorder;

import android.text.TextUtils;
import android.util.Log;

import com.calrato.wps.application.Constants;
import com.calrato.wps.application.http.interceptor.AidInterceptor;
import com.calrato.wps.application.http.interceptor.HttpLoggingInterceptor;
import com.calrato.wps.application.utils.FileNameUtils;
import com.calrato.wps.application.utils.SettingSPUtils;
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
 * 工具类封装版okhttp
 */
@NBSInstrumented
public class RecorderDownloadUtilV2 {

    /**
     * A single shared instance, created lazily by get() and holding one OkHttpClient for all
     * downloads.
     */
    private static RecorderDownloadUtilV2 downloadUtil;

    private final OkHttpClient okHttpClient;

    public static RecorderDownloadUtilV2 get() {
        if (downloadUtil == null) {
            downloadUtil = new RecorderDownloadUtilV2();
        }
        return downloadUtil;
    }

    /**
     * AidInterceptor is added as a network interceptor, so it sees every network request.
     * Body-level logging is added only when Constants.isDebug is set. The client itself is built
     * through NBSOkHttp3Instrumentation.builderInit so the agent can monitor its calls.
     */
    public RecorderDownloadUtilV2() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addNetworkInterceptor(new AidInterceptor());
        //日志拦截器
        if (Constants.isDebug)
        {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor("WPSHTTP");
            interceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
            interceptor.setColorLevel(Level.INFO);
            builder.addInterceptor(interceptor);
        }
        if (builder instanceof OkHttpClient.Builder) {
            okHttpClient = NBSOkHttp3Instrumentation.builderInit(builder);
        }else {
            okHttpClient = builder.build();
        }
    }

    /**
     * @param url             下载连接
     * @param destFileDir     下载的文件储存目录
     * @param listener        下载监听
     */
    public void download(final String url, final String destFileDir, final String destFileName, final OnDownloadListener listener) {
        try {
            // The token is read when download is called, so each download uses the token stored at
            // that moment.
            Request.Builder requestBuild = new Request.Builder().url(url).addHeader("Authorization", "Bearer " + SettingSPUtils.getInstance().getAccessToken());
            Request request = requestBuild.build();
            Call call = okHttpClient.newCall(request);
            // enqueue returns at once, and OkHttp runs these callbacks on a background thread, so
            // listener code must switch threads before touching views.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // 下载失败
                    listener.onDownloadFailed(e);
                    Log.e("////////", "///////////////");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    InputStream is = null;
                    byte[] buf = new byte[2048];
                    int len = 0;
                    FileOutputStream fos = null;
                    // 储存下载文件的目录
                    File dir = new File(destFileDir);
                    // The target directory is created, with any missing parents, before the name
                    // is resolved.
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    String fileName = "";
                    // Name resolution runs only when no destFileName is given; a given name skips
                    // all header and URL inspection but is still cleaned below.
                    if (TextUtils.isEmpty(destFileName)) {
                        try {

                            Headers headers = response.headers();
                            String fileNameReal = headers.get("Content-Disposition");
                            if (!TextUtils.isEmpty(fileNameReal)) {
                                // The header is URL-decoded and split on "filename=" in any case,
                                // and a name is taken only when exactly one split occurs. For
                                // example, attachment; filename="Report.pdf" gives "Report.pdf"
                                // with quotes, and the quotes are removed by the cleaning step
                                // below.
                                fileNameReal = URLDecoder.decode(fileNameReal, "utf-8");
                                if (fileNameReal.toLowerCase().contains("filename=")) {
                                    String[] split = fileNameReal.split("(?i)filename=");
                                    if (split != null && split.length == 2) {
                                        fileName = split[1];
                                    }
                                }
                            }
                            //获取url的最后一个参数
                            if (TextUtils.isEmpty(fileName)) {
                                String splitNameString = url;
                                if (!TextUtils.isEmpty(splitNameString)) {
                                    // Falls back to everything after the last slash, query string
                                    // included. For example, .../files/a.mp3?x=1 gives
                                    // "a.mp3?x=1", which the cleaning step turns into "a.mp3x1".
                                    fileName = splitNameString.substring(splitNameString.lastIndexOf("/") + 1);
                                }
                            }
                            // A name without a dot gets the Content-Type subtype as its extension.
                            // For example, "abc123" with audio/mpeg becomes "abc123.mpeg".
                            if (!TextUtils.isEmpty(fileName) && !fileName.contains(".")) {
                                String fileType = headers.get("Content-Type");
                                if (!TextUtils.isEmpty(fileType)) {
                                    String[] fileTypes = fileType.split("/");
                                    if (fileTypes != null && fileTypes.length == 2) {
                                        fileName = fileName + "." + fileTypes[1];
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else {
                        fileName = destFileName;
                    }
                    try {
                        // Removes ASCII and full-width punctuation, spaces and newlines, including
                        // '/', so the name cannot point into a subdirectory. The ASCII '.' is not
                        // in the set, so extensions survive. A failure here keeps the name as it
                        // was.
                        fileName = fileName.replaceAll("[\n`~!@#$%^&*()+=|{}':;',\\[\\]<>/?~！@#￥%……&*()+|{}【】‘；：”“’\"。， 、？]", "");
                        fileName = FileNameUtils.getSafeName(fileName);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    //通知文件名
                    listener.fileName(fileName);
                    // Non-2xx responses fail with the status code and body text, for example "404
                    // Not Found", and nothing is written.
                    if (!response.isSuccessful()){
                        String errMsg = response.code() + " " + response.body().string();
                        listener.onDownloadFailed(new Exception(errMsg));
                        return;
                    }

                    // A successful response whose Content-Type equals this exact string, ignoring
                    // case, is reported as a failure instead of being saved. Other JSON content
                    // types are saved as files.
                    if ("application/json;charset=UTF-8".equalsIgnoreCase(response.headers().get("Content-Type"))) {
                        response.body().close();
                        listener.onDownloadFailed(new Exception("下载文件失败"));
                        return;
                    }
                    try {
                        // FileOutputStream replaces any existing file of the same name in the
                        // directory.
                        File file = new File(dir, fileName);
                        is = response.body().byteStream();
                        long total = response.body().contentLength();
                        fos = new FileOutputStream(file);
                        long sum = 0;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                            // Progress is a whole percentage of the declared length. For example,
                            // 1024 bytes of 4096 gives (int)(0.25 * 100) = 25, and it is reported
                            // after every read of up to 2048 bytes; an unknown length reports none.
                            if (total > 0) {
                                int progress = (int) (sum * 1.0f / total * 100);
                                // 下载中
                                listener.onDownloading(progress);
                            }
                        }
                        // Data is flushed before onDownloadSuccess, so the listener sees the
                        // complete file.
                        fos.flush();
                        // 下载完成
                        listener.onDownloadSuccess(file);
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onDownloadFailed(e);
                    } finally {
                        // Both streams are closed whether the copy succeeded or not, and errors on
                        // close are only printed.
                        try {
                            if (is != null)
                                is.close();
                            if (fos != null)
                                fos.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            listener.onDownloadFailed(e);
        }
    }


    /**
     * For a response that arrives, fileName is called first, then onDownloading zero or more
     * times, then onDownloadSuccess or onDownloadFailed. A network-level failure calls only
     * onDownloadFailed.
     */
    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(File file);

        /**
         * @param progress 下载进度
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed(Exception e);

        /**
         * 回传文件名
         */
        void fileName(String fileName);
    }
}
