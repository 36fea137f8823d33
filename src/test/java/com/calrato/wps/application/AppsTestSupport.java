package com.calrato.wps.application;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calrato.wps.application.http.ApiNetWork;
import com.calrato.wps.application.utils.AESUtils;
import com.calrato.wps.application.utils.MD5Util;
import com.calrato.wps.application.utils.SettingSPUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubserver.StubServer;

/** Login and waiting for the apps and reports tests. */
public final class AppsTestSupport {
    private AppsTestSupport() {
    }

    /** Logs in as the login screen does (password Wps12345) and keeps the tokens in the settings. */
    public static void login(StubServer server, String account) throws Exception {
        String body = "{\"account\":\"" + account + "\",\"password\":\"" + AESUtils.encode(MD5Util.encrypBy("Wps12345"))
                + "\",\"loginMethodCode\":\"account\"}";
        Request request = new Request.Builder().url(server.baseUrl() + "api-account/api/accountService/login")
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject data = JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("data");
            SettingSPUtils.getInstance().setAccessToken(data.get("access_token").getAsString());
            SettingSPUtils.getInstance().setAdAccount(account);
        }
        // the app's HomeApi proxy is kept between tests: rebuild it on this server's address
        ApiNetWork.Companion.newInstance().updateService();
    }

    /** Idles the main looper until the condition holds, for up to ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lays the list out and returns the view of its row at the given position. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the given view of a list's row and lets the main thread handle it. */
    public static void tapRow(RecyclerView list, int position, int clickableId) {
        row(list, position).findViewById(clickableId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Posts an empty JSON body to the server as the logged-in user and returns the reply's data. */
    public static JsonElement post(StubServer server, String path) throws Exception {
        Request request = new Request.Builder().url(server.baseUrl() + path)
                .header("Authorization", "Bearer " + SettingSPUtils.getInstance().getAccessToken())
                .post(RequestBody.create(MediaType.parse("application/json"), "{}")).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().get("data");
        }
    }
}
