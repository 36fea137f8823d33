package com.calrato.wps.application.wxapi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches a URL off the main thread and hands the body to a handler as the message's "result".
 * Nothing is sent when the request fails.
 */
public class NetworkUtil {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void sendWxAPI(final Handler handler, final String url, final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (response.body() == null) {
                        return;
                    }
                    Message message = Message.obtain(handler, what);
                    Bundle data = new Bundle();
                    data.putString("result", response.body().string());
                    message.setData(data);
                    handler.sendMessage(message);
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
