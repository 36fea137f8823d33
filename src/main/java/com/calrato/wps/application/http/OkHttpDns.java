/*
 * The DNS that the app's OkHttp clients resolve through. The HTTP-DNS switch of the network
 * settings screen (CameraInit.updateHttpDNSEnable) sets httpDNSEnable; no HTTP-DNS service is
 * configured for this app, so both states resolve through the system resolver and the flag only
 * records the user's choice.
 */
package com.calrato.wps.application.http;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

public class OkHttpDns implements Dns {

    private static final OkHttpDns INSTANCE = new OkHttpDns();

    private volatile boolean httpDNSEnable;

    public static OkHttpDns getInstance() {
        return INSTANCE;
    }

    public boolean isHttpDNSEnable() {
        return httpDNSEnable;
    }

    public void setHttpDNSEnable(boolean httpDNSEnable) {
        this.httpDNSEnable = httpDNSEnable;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        return Dns.SYSTEM.lookup(hostname);
    }
}
