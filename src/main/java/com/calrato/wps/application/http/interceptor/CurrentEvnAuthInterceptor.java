/*
 * Adds the current environment's access token ("Authorization: Bearer <token>") to downloads and
 * image loads that go to one of the app's own servers, the hosts of the saved home, API and upload
 * URLs. Other hosts, requests that carry an Authorization header already, and requests made while
 * no token is saved go out unchanged.
 */
package com.calrato.wps.application.http.interceptor;

import android.text.TextUtils;

import com.calrato.wps.application.utils.SettingSPUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CurrentEvnAuthInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        SettingSPUtils settings = SettingSPUtils.getInstance();
        String host = request.url().host();
        boolean ownHost = host.equals(hostOf(settings.getHomeUrl()))
                || host.equals(hostOf(settings.getApiURL()))
                || host.equals(hostOf(settings.getUPFile_URL()));
        String token = settings.getAccessToken();
        if (!ownHost || request.header("Authorization") != null || TextUtils.isEmpty(token)) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder().header("Authorization", "Bearer " + token).build());
    }

    private static String hostOf(String url) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        return httpUrl == null ? null : httpUrl.host();
    }
}
