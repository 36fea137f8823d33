/*
 * Downloads files over HTTP with one shared OkHttp client, either blocking on the caller's thread
 * or queued on OkHttp's worker threads, and writes the body under rootPath and parentDir. Each
 * call stores its listener in a synchronized map keyed by DownloadKey. saveFile and the callbacks
 * find it again by tag or URL through getProgressListener, and a finally block removes the entry
 * when the download ends. saveFile chooses a name with getFileName, streams the body in 2 KB
 * chunks while reporting progress, then signals success. Failures reach onError as an HTTP code
 * string or an exception.
 */
package com.calrato.wps.application.download;

import android.text.TextUtils;

import com.calrato.wps.application.glide.SSLSocketClient;
import com.calrato.wps.application.http.interceptor.AidInterceptor;
import com.calrato.wps.application.http.interceptor.CurrentEvnAuthInterceptor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@NBSInstrumented
public class FileDownloadManager {


    /**
     * Double-checked locking: the volatile sInstance lets the unlocked first check see a fully
     * built instance, and the lock ensures only one is created.
     */
    public static FileDownloadManager getInstance() {
        if (sInstance == null) {
            synchronized (FileDownloadManager.class) {
                if (sInstance == null) {
                    sInstance = new FileDownloadManager();
                }
            }
        }
        return sInstance;
    }

    private FileDownloadManager() {

    }

    private static volatile FileDownloadManager sInstance;

    private final Map<DownloadKey, DownloadProgressListener> listenersMap;
    private OkHttpClient okHttpClient;

    {
        // Runs before the private constructor's body. The map is synchronized because OkHttp
        // callback threads and callers read and change it at the same time.
        listenersMap = Collections.synchronizedMap(new HashMap<DownloadKey, DownloadProgressListener>());
        okHttpClient = getOkHttpClient();
    }

    /**
     * Builds a new client on every call; the shared one is created once in the initializer. Both
     * interceptors are network interceptors, so they run for every network request, including each
     * redirect hop.
     */
    public OkHttpClient getOkHttpClient() {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        okHttpClientBuilder.addNetworkInterceptor(new CurrentEvnAuthInterceptor());//当前环境参数添加到头部
        okHttpClientBuilder.addNetworkInterceptor(new AidInterceptor());//aid参数添加到头部

        okHttpClientBuilder.sslSocketFactory(SSLSocketClient.getSSLSocketFactory(), SSLSocketClient.geX509tTrustManager());
        okHttpClientBuilder.hostnameVerifier(SSLSocketClient.getHostnameVerifier());
        okHttpClientBuilder.connectTimeout(30L, TimeUnit.SECONDS);
        okHttpClientBuilder.writeTimeout(30L, TimeUnit.SECONDS);
        okHttpClientBuilder.readTimeout(30L, TimeUnit.SECONDS);
        // The builder is always an OkHttpClient.Builder here, so the client always comes from the
        // instrumentation's builderInit.
        return !(okHttpClientBuilder instanceof OkHttpClient.Builder) ? okHttpClientBuilder.build() : NBSOkHttp3Instrumentation.builderInit(okHttpClientBuilder);
    }


    /**
     * Downloads on the calling thread, so Android forbids calling it on the main thread. It
     * returns the saved file, or null after reporting onError for a non-2xx status or any
     * exception.
     */
    public File syncDownload(DownloadKey downloadKey, DownloadProgressListener downloadProgressListener) {
        try {
            if (downloadProgressListener != null) {
                // Registered before onStart so saveFile can find this listener again by URL.
                listenersMap.put(downloadKey, downloadProgressListener);
            }
            if (downloadProgressListener != null) {
                downloadProgressListener.onStart(downloadKey);
            }
            final String downUrl = downloadKey.getDownloadUrl();
            Request request = new Request.Builder().url(downUrl).get().build();

            Response response = okHttpClient.newCall(request).execute();
            if (!response.isSuccessful()) {
                if (downloadProgressListener != null) {
                    // A 404 reply, for example, reports HTTPCODE:404 with a null exception.
                    String errorMsg = "HTTPCODE:" + response.code();
                    downloadProgressListener.onError(downloadKey, null, errorMsg);
                }
                // Closing the unused response frees its connection.
                response.close();
                return null;
            }
            return saveFile(downloadKey, response);
        } catch (Exception e) {
            e.printStackTrace();
            if (downloadProgressListener != null) {
                downloadProgressListener.onError(downloadKey, e, e.getMessage());
            }

        } finally {
            // Runs on success and on failure, so no listener stays in the map after the call
            // returns.
            if (listenersMap != null) {
                listenersMap.remove(downloadKey);
            }
        }
        return null;
    }

    /**
     * Punctuation in ASCII and full-width forms, newlines and spaces, all removed from names. The
     * dot, hyphen and underscore are not listed, so extensions survive.
     */
    private static String regEx = "[\n`~!@#$%^&*()+=|{}':;',\\[\\]<>/?~！@#￥%……&*()+|{}【】‘；：”“’\"。， 、？]";

    /**
     * Chooses a name in this order: the key's fileanme if it contains a dot, else the filename=
     * part of Content-Disposition, else the last URL segment. A name still without a dot gets the
     * Content-Type subtype appended, so .../files/report served as application/pdf becomes
     * report.pdf. Returns null if anything throws.
     */
    private String getFileName(DownloadKey downloadKey, Response retrofitResponse) {
        try {
            String filename = "";
            if (!TextUtils.isEmpty(downloadKey.fileanme) && downloadKey.fileanme.contains(".")) {
                filename = downloadKey.fileanme;
            } else {
                Headers headers = retrofitResponse.headers();
                String contentDisposition = headers.get("Content-Disposition");
                //诺是文件contentDisposition有值
                if (!TextUtils.isEmpty(contentDisposition)) {

                    contentDisposition = URLDecoder.decode(contentDisposition, "utf-8");
                    if (contentDisposition.toLowerCase().contains("filename=")) {
                        // Case-insensitive split: 'attachment; filename="a.txt"' gives two parts,
                        // and the second becomes a.txt once regEx strips the quotes. A header with
                        // filename= twice gives three parts and is ignored.
                        String[] temp = contentDisposition.split("(?i)filename=");
                        if (temp != null && temp.length == 2) {
                            filename = temp[1];
                        }
                    }
                }

                if (TextUtils.isEmpty(filename)) {
                    String name = URLDecoder.decode(downloadKey.getDownloadUrl().substring(downloadKey.getDownloadUrl().lastIndexOf("/") + 1), "utf-8");
                    filename = name;
                }

                if (!TextUtils.isEmpty(filename) && !filename.contains(".")) {
                    String type = headers.get("Content-Type");
                    if (!TextUtils.isEmpty(type)) {
                        String[] atts = type.split("/");
                        if (atts != null && atts.length == 2) {
                            filename += "." + atts[1];
                        }
                    }
                }
            }
            filename = FileNameUtils.getSafeName(filename.replaceAll(regEx, ""));
            return filename;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }


    /**
     * Queues the download on OkHttp's dispatcher. Both callbacks run on its worker threads, not
     * the main thread, and onStart is never called on this path. The saved file is reported only
     * through onSuccess.
     */
    public void enqueueDownload(final DownloadKey downloadKey, DownloadProgressListener downloadProgressListener) {
        if (listenersMap != null) {
            listenersMap.put(downloadKey, downloadProgressListener);
        }
        String url = downloadKey.getDownloadUrl();
        Request request = new Request.Builder().url(url).get().build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // Finds the listener by tag, or by URL when the key has no tag, then drops the map
                // entry.
                DownloadProgressListener downloadProgressListener_ = getProgressListener(downloadKey.getTAG());
                if (downloadProgressListener_ != null) {
                    downloadProgressListener_.onError(downloadKey, e, e.getMessage());
                }
                if (listenersMap != null) {
                    listenersMap.remove(downloadKey);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        DownloadProgressListener errorListener = getProgressListener(downloadKey.getTAG());
                        if (errorListener != null) {
                            errorListener.onError(downloadKey, null, "HTTPCODE:" + response.code());
                        }
                        response.close();
                        return;
                    }
                    saveFile(downloadKey, response);

                } catch (Exception e) {
                    e.printStackTrace();
                    DownloadProgressListener downloadProgressListener = getProgressListener(downloadKey.getTAG());
                    if (downloadProgressListener != null) {
                        downloadProgressListener.onError(downloadKey, e, e.getMessage());
                    }
                } finally {
                    if (listenersMap != null) {
                        listenersMap.remove(downloadKey);
                    }
                }
            }
        });
    }

    /**
     * Creates rootPath and the optional parentDir, streams the body into the chosen file and
     * reports progress per chunk. onSuccess fires only after the body is written and the response
     * is closed; IOExceptions pass to the caller, which reports onError.
     */
    private File saveFile(DownloadKey downloadKey, Response response) throws IOException {
        // Lookup by URL; getProgressListener also matches a key whose tag equals this value.
        DownloadProgressListener downloadProgressListener = getProgressListener(downloadKey.getDownloadUrl());
        String filename = getFileName(downloadKey, response);
        File fileDirs = new File(downloadKey.rootPath);
        if (!fileDirs.exists()) {
            fileDirs.mkdirs();
        }
        if (!TextUtils.isEmpty(downloadKey.parentDir)) {
            fileDirs = new File(fileDirs, downloadKey.parentDir);
            if (!fileDirs.exists()) {
                fileDirs.mkdirs();
            }
        }
        File file = new File(fileDirs, filename);
        InputStream ins = null;
        FileOutputStream fos = null;
        int len = 0;
        byte buf[] = new byte[2048];
        ResponseBody body = response.body();
        try {
            ins = body.byteStream();
            // Declared body size in bytes; the progress below divides the running total by it.
            long fileSize = body.contentLength();
            fos = new FileOutputStream(file);
            long sum = 0;
            while ((len = ins.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                // For an 8192-byte body, reads totalling 2048 bytes give 0.25 and the full body
                // gives 1.0.
                float progress = sum * 1.0f / fileSize;
                if (downloadProgressListener != null) {
                    downloadProgressListener.onProgress(downloadKey, progress, sum, fileSize);
                }
            }
            fos.flush();
            ins.close();
            fos.close();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } finally {
                // Because the response is closed in the inner finally, it is closed even if
                // closing the stream throws.
                response.close();
            }
        }
        if (downloadProgressListener != null) {
            downloadProgressListener.onSuccess(downloadKey, file);
        }
        return file;
    }

    /**
     * Matches the argument against each key's tag or URL, and returns null for an empty argument
     * or an empty map.
     */
    public DownloadProgressListener getProgressListener(String downloadUrl) {
        if (TextUtils.isEmpty(downloadUrl) || listenersMap == null || listenersMap.size() == 0) {
            return null;
        }
        // listeners are keyed by DownloadKey, so match the given value against each key's tag or url
        synchronized (listenersMap) {
            // Iterating a synchronizedMap needs the map's own lock, held here. The first match
            // wins when several keys share a tag or URL.
            for (Map.Entry<DownloadKey, DownloadProgressListener> entry : listenersMap.entrySet()) {
                DownloadKey key = entry.getKey();
                if (downloadUrl.equals(key.getTAG()) || downloadUrl.equals(key.getDownloadUrl())) {
                    return entry.getValue();
                }
            }
        }
        return null;
    }

}
