/* Stand-in for XHttp2's ApiException (not served): a failed request, with the HTTP status or one of the local codes below. */
package com.xuexiang.xhttp2.exception;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.io.IOException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLException;

public class ApiException extends Exception {
    /** Local codes for failures that have no HTTP status. */
    public static final int UNKNOWN = 5000;
    public static final int PARSE_ERROR = 5001;
    public static final int NETWORK_ERROR = 5002;
    public static final int SSL_ERROR = 5004;
    public static final int TIMEOUT_ERROR = 5005;

    private final int code;

    public ApiException(String message, int code) {
        super(message);
        this.code = code;
    }

    public ApiException(Throwable cause, int code) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** Wraps any failure of a request (transport, parse or the callback's own) into an ApiException. */
    public static ApiException handle(Throwable e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        if (e instanceof SocketTimeoutException) {
            return new ApiException(e, TIMEOUT_ERROR);
        }
        if (e instanceof SSLException) {
            return new ApiException(e, SSL_ERROR);
        }
        if (e instanceof IOException) {
            return new ApiException(e, NETWORK_ERROR);
        }
        if (e instanceof JsonParseException || e instanceof JSONException || e instanceof IllegalStateException) {
            return new ApiException(e, PARSE_ERROR);
        }
        return new ApiException(e, UNKNOWN);
    }
}
