/*
 * Signs each open-API request the way HeaderUtil signs the XHttp ones: the headers appid, timestamp
 * (seconds) and sign, where sign is the MD5 of "appid&timestamp&key&json" and json is the request
 * body as sent (empty when there is none). The key follows HeaderUtil's choice: the release key,
 * or in a debug build the debug key unless the home URL is one of the two release homes.
 */
package com.calrato.wps.application.http.interceptor;

import com.CameraInit;
import com.calrato.wps.application.Constants;
import com.calrato.wps.application.utils.HeaderUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

public class SignRequestInterceptorV2 implements Interceptor {

    private static final String APP_ID = "YOUR_APP_ID";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long timestamp = System.currentTimeMillis() / 1000;
        String json = "";
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            json = buffer.readUtf8();
        }
        String sign = HeaderUtil.md5(APP_ID + "&" + timestamp + "&" + signKey() + "&" + json);
        return chain.proceed(request.newBuilder()
                .header("appid", APP_ID)
                .header("timestamp", String.valueOf(timestamp))
                .header("sign", sign)
                .build());
    }

    private static String signKey() {
        if (!Constants.isDebug) {
            return "YOUR_SIGN_KEY";
        }
        String homeUrl = CameraInit.getInstance().getHomeUrl();
        return "https://home-one.example/".equals(homeUrl) || "https://home-two.example/".equals(homeUrl)
                ? "YOUR_SIGN_KEY" : "YOUR_DEBUG_SIGN_KEY";
    }
}
