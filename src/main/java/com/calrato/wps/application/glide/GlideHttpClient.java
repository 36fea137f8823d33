/*
 * Builds a new OkHttpClient for image loading on each call: it adds two network interceptors, the
 * SSL socket factory, trust manager and hostname verifier from SSLSocketClient, a custom DNS
 * resolver and 18-second timeouts, then builds the client through the NBS instrumentation hook.
 */
package com.calrato.wps.application.glide;

import com.calrato.wps.application.http.OkHttpDns;
import com.calrato.wps.application.http.interceptor.AidInterceptor;
import com.calrato.wps.application.http.interceptor.CurrentEvnAuthInterceptor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

@NBSInstrumented
public class GlideHttpClient {
    public static OkHttpClient getOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addNetworkInterceptor(new CurrentEvnAuthInterceptor())
                .sslSocketFactory(SSLSocketClient.getSSLSocketFactory(), SSLSocketClient.geX509tTrustManager())
                .hostnameVerifier(SSLSocketClient.getHostnameVerifier());

        builder.addNetworkInterceptor(new AidInterceptor());

        builder.dns(OkHttpDns.getInstance());//设置dns解析;

        builder.connectTimeout(18, TimeUnit.SECONDS);
        builder.writeTimeout(18, TimeUnit.SECONDS);
        builder.readTimeout(18, TimeUnit.SECONDS);

        OkHttpClient build;

        // builder is declared as OkHttpClient.Builder, so this test is false and the client always
        // comes from NBSOkHttp3Instrumentation.builderInit.
        if (!(builder instanceof OkHttpClient.Builder)) {
            build = builder.build();
        }else {
            build = NBSOkHttp3Instrumentation.builderInit((OkHttpClient.Builder) builder);
        }
        return build;
    }
}
