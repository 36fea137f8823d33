/*
 * TLS settings for the image and download clients: the platform's default trust manager, a socket
 * factory over it, and the platform's default host-name check.
 */
package com.calrato.wps.application.glide;

import com.calrato.wps.application.http.interceptor.utils.HttpsUtils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class SSLSocketClient {

    private static final HttpsUtils.SSLParams PARAMS = HttpsUtils.getSslSocketFactory();

    public static SSLSocketFactory getSSLSocketFactory() {
        return PARAMS.sSLSocketFactory;
    }

    public static X509TrustManager geX509tTrustManager() {
        return PARAMS.trustManager;
    }

    public static HostnameVerifier getHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }
}
