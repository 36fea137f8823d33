/*
 * Adds "Authorization: Bearer <access token>" from the saved settings to each Retrofit request.
 * Requests that already carry an Authorization header, or that are marked with the noToken header
 * (the token check and the update check), go out unchanged, as do all requests while no token is
 * saved.
 */
package com.calrato.wps.application.http.interceptor;

import android.text.TextUtils;

import com.calrato.wps.application.utils.SettingSPUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthInterceptorV2 implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.header("noToken") != null || request.header("Authorization") != null) {
            return chain.proceed(request);
        }
        String token = SettingSPUtils.getInstance().getAccessToken();
        if (TextUtils.isEmpty(token)) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder().header("Authorization", "Bearer " + token).build());
    }
}
