/* Stand-in for XHttp2's PostRequest (not served): a POST with a JSON body or a multipart file upload. */
package com.xuexiang.xhttp2.request;

import com.xuexiang.xhttp2.callback.impl.IProgressResponseCallBack;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class PostRequest extends BaseRequest<PostRequest> {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final MediaType FILE = MediaType.get("application/octet-stream");

    private String json;
    private String fileKey;
    private File file;
    private IProgressResponseCallBack progress;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest upJson(String json) {
        this.json = json;
        return this;
    }

    public PostRequest uploadFile(String key, File file, IProgressResponseCallBack progress) {
        this.fileKey = key;
        this.file = file;
        this.progress = progress;
        return this;
    }

    @Override
    protected RequestBody body() {
        if (file != null) {
            RequestBody part = RequestBody.create(FILE, file);
            if (progress != null) {
                part = new ProgressBody(part, progress);
            }
            return new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart(fileKey, file.getName(), part).build();
        }
        return RequestBody.create(JSON, json != null ? json : "");
    }

    /** Tells the progress callback of each chunk of the file written to the connection. */
    private static final class ProgressBody extends RequestBody {
        private final RequestBody delegate;
        private final IProgressResponseCallBack progress;

        ProgressBody(RequestBody delegate, IProgressResponseCallBack progress) {
            this.delegate = delegate;
            this.progress = progress;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    progress.onResponseProgress(written, total, written == total);
                }
            });
            delegate.writeTo(counting);
            counting.flush();
        }
    }
}
