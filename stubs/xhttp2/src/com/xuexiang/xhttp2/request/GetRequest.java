/* Stand-in for XHttp2's GetRequest (not served): a GET request. */
package com.xuexiang.xhttp2.request;

import okhttp3.RequestBody;

public class GetRequest extends BaseRequest<GetRequest> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected RequestBody body() {
        return null;
    }
}
