package com.calrato.wps.application;

import com.calrato.wps.application.utils.SettingSPUtils;
import com.tencent.qcloud.ugckit.module.upload.TXUGCPublish;

import stubserver.StubServer;

/** Starts stubs/server on a free port and points the app's settings (home, API and upload URLs) at it. */
public final class TestBackend {
    private TestBackend() {
    }

    /** Call in @Before; stop the server in @After. Data accounts: stubs/server/data.json (password Wps12345). */
    public static StubServer start() {
        StubServer server;
        try {
            server = StubServer.start(0);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        SettingSPUtils sp = SettingSPUtils.getInstance();
        sp.setHomeUrl(server.baseUrl());
        sp.setApiURL(server.baseUrl());
        sp.setUPFile_URL(server.baseUrl());
        MyApp.instance().changEnvironment();
        // the app's cached Retrofit services follow the new address
        com.calrato.wps.application.http.CameraApiNetWork.Companion.newInstance().updateService();
        // the app's API proxies outlive a test: rebuild the ones made on an earlier test's server
        com.calrato.wps.application.http.ApiNetWork.Companion.newInstance().updateService();
        TXUGCPublish.setUploadBase(server.baseUrl());
        return server;
    }
}
