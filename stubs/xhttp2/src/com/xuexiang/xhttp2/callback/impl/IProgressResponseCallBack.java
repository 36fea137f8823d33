/* Stand-in for XHttp2's IProgressResponseCallBack (not served): told how much of an upload has been sent. */
package com.xuexiang.xhttp2.callback.impl;

public interface IProgressResponseCallBack {
    void onResponseProgress(long bytesWritten, long contentLength, boolean done);
}
