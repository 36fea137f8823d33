/* Stand-in for the UGCKit VOD upload module (com.tencent.qcloud.ugckit.module.upload), which no registry serves: it uploads over HTTP with OkHttp. */
package com.tencent.qcloud.ugckit.module.upload;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Uploads a video to the upload service whose base URL the host sets with setUploadBase: a multipart POST to
 * {@code <uploadBase>/vod/upload} with the form fields "signature", "customKey" and "fileName" (when set) and the
 * file parts "video" and "cover" (when the cover file exists). The service answers in the back end's shape,
 * {@code {"code":200,"msg":"..","data":{"videoURL":".."}}}: code 200 is stored (retCode 0), another code is a
 * refusal (retCode = code). Progress and the end are reported on the uploading thread; a failed connection or an
 * unreadable answer ends with retCode -1, an HTTP error with the HTTP status.
 */
public class TXUGCPublish {
    /** publishVideo's answer when there is no upload base, no signature or no video file. */
    private static final int PUBLISH_INVALID = 1;
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static volatile String uploadBase;
    private final String customKey;
    private TXUGCPublishTypeDef.ITXVideoPublishListener listener;

    public TXUGCPublish(Context context, String customKey) {
        this.customKey = customKey;
    }

    /** The upload service's base URL, e.g. http://127.0.0.1:8080 (a trailing / is dropped). */
    public static void setUploadBase(String base) {
        uploadBase = base == null ? null : base.replaceAll("/+$", "");
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        this.listener = listener;
    }

    /** Starts the upload and returns 0, or returns non-zero at once when it cannot start. */
    public int publishVideo(TXUGCPublishTypeDef.TXPublishParam param) {
        String base = uploadBase;
        File video = param.videoPath == null ? null : new File(param.videoPath);
        if (base == null || param.signature == null || video == null || !video.isFile()) {
            return PUBLISH_INVALID;
        }
        File cover = param.coverPath == null ? null : new File(param.coverPath);
        boolean withCover = cover != null && cover.isFile();
        long total = video.length() + (withCover ? cover.length() : 0);
        long[] sent = {0};
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("signature", param.signature)
                .addFormDataPart("customKey", customKey);
        if (param.fileName != null) {
            body.addFormDataPart("fileName", param.fileName);
        }
        body.addFormDataPart("video", video.getName(), counted(video, "video/mp4", sent, total));
        if (withCover) {
            body.addFormDataPart("cover", cover.getName(), counted(cover, "image/jpeg", sent, total));
        }
        Request request = new Request.Builder().url(base + "/vod/upload").post(body.build()).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                complete(-1, String.valueOf(e), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body().string();
                if (!response.isSuccessful()) {
                    complete(response.code(), text, null);
                    return;
                }
                try {
                    JSONObject answer = new JSONObject(text);
                    JSONObject data = answer.optJSONObject("data");
                    int code = answer.getInt("code");
                    complete(code == 200 ? 0 : code, answer.optString("msg"), data == null ? null : data.optString("videoURL", null));
                } catch (JSONException e) {
                    complete(-1, "unreadable answer: " + text, null);
                }
            }
        });
        return 0;
    }

    private RequestBody counted(File file, String type, long[] sent, long total) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse(type);
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                try (Source source = Okio.source(file)) {
                    Buffer buffer = new Buffer();
                    for (long read; (read = source.read(buffer, 8192)) != -1; ) {
                        sink.write(buffer, read);
                        sent[0] += read;
                        if (listener != null) {
                            listener.onPublishProgress(sent[0], total);
                        }
                    }
                }
            }
        };
    }

    private void complete(int retCode, String descMsg, String videoURL) {
        if (listener != null) {
            TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
            result.retCode = retCode;
            result.descMsg = descMsg;
            result.videoURL = videoURL;
            listener.onPublishComplete(result);
        }
    }
}
