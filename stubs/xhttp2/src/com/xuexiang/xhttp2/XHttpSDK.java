/* Stand-in for XHttp2's XHttpSDK (not served): holds the global base URL that requests without their own use. */
package com.xuexiang.xhttp2;

public final class XHttpSDK {
    private static volatile String sBaseUrl;

    private XHttpSDK() {
    }

    public static void setBaseUrl(String baseUrl) {
        sBaseUrl = baseUrl;
    }

    public static String getBaseUrl() {
        return sBaseUrl;
    }
}
