/*
 * Logs each request and its response through java.util.logging under the given tag, at the chosen
 * log level. printLevel says how much: the request and status lines (BASIC), plus the headers
 * (HEADERS), plus text bodies (BODY). Bodies that are not text, such as file downloads, are only
 * announced with their size, and a response body is read through a copy, so the caller still gets
 * it whole.
 */
package com.calrato.wps.application.http.interceptor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.logging.Logger;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

public class HttpLoggingInterceptor implements Interceptor {

    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    /** Longest text body that is printed; a longer one is cut there. */
    private static final long MAX_BODY = 64 * 1024;

    private final Logger logger;
    private volatile Level printLevel = Level.NONE;
    private java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        printLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Level level = printLevel;
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        StringBuilder sb = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url());
        if (level != Level.BASIC) {
            appendHeaders(sb, request.headers());
        }
        RequestBody requestBody = request.body();
        if (level == Level.BODY && requestBody != null) {
            if (isText(requestBody.contentType()) && requestBody.contentLength() <= MAX_BODY) {
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);
                sb.append('\n').append(buffer.readString(StandardCharsets.UTF_8));
            } else {
                sb.append("\n(binary body, ").append(requestBody.contentLength()).append(" bytes)");
            }
        }
        log(sb.toString());

        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            log("<-- HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = (System.nanoTime() - start) / 1_000_000;
        sb = new StringBuilder("<-- ").append(response.code()).append(' ').append(response.message())
                .append(' ').append(response.request().url()).append(" (").append(tookMs).append("ms)");
        if (level != Level.BASIC) {
            appendHeaders(sb, response.headers());
        }
        ResponseBody responseBody = response.body();
        if (level == Level.BODY && responseBody != null) {
            if (isText(responseBody.contentType())) {
                sb.append('\n').append(response.peekBody(MAX_BODY).string());
            } else {
                sb.append("\n(binary body, ").append(responseBody.contentLength()).append(" bytes)");
            }
        }
        log(sb.toString());
        return response;
    }

    private static void appendHeaders(StringBuilder sb, Headers headers) {
        for (int i = 0; i < headers.size(); i++) {
            sb.append('\n').append(headers.name(i)).append(": ").append(headers.value(i));
        }
    }

    private static boolean isText(MediaType type) {
        if (type == null) {
            return false;
        }
        String subtype = type.subtype().toLowerCase();
        return "text".equals(type.type()) || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("x-www-form-urlencoded");
    }

    private void log(String message) {
        logger.log(colorLevel, message);
    }
}
