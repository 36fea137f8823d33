/* Stand-in for XHttp2's XHttp (not served): starts the app's requests, which OkHttp sends. */
package com.xuexiang.xhttp2;

import com.xuexiang.xhttp2.request.GetRequest;
import com.xuexiang.xhttp2.request.PostRequest;

public final class XHttp {
    private XHttp() {
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }
}
