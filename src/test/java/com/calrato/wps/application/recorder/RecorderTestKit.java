package com.calrato.wps.application.recorder;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calrato.wps.application.dsbridge.DWebView;
import com.calrato.wps.application.utils.AESUtils;
import com.calrato.wps.application.utils.MD5Util;
import com.calrato.wps.application.utils.SettingSPUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The recorder tests' device and host: a microphone, a login, mp3 frames. */
final class RecorderTestKit {
    private RecorderTestKit() {
    }

    /** A microphone that delivers a 440 Hz tone at the pace of 8000 samples a second, as a real one would. */
    static void microphone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            long n;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, n++) {
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * n / 8000));
                }
                try {
                    Thread.sleep(size * 1000L / 8000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    /**
     * Robolectric's MediaPlayer has no decoder and refuses a source it is not told about: tell it each
     * file's length, read from the file's mp3 frames.
     */
    static void player() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                String path = ReflectionHelpers.getField(source, "dataSource");
                return new ShadowMediaPlayer.MediaInfo((int) mp3DurationMs(new File(path)), 0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Calls a method of the page's JS bridge the way the page's script does. */
    static void callBridge(DWebView webView, String method, String args) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface(DWebView.BRIDGE_NAME);
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, method, args);
    }

    /** Logs the account in at the back end the way the app does and keeps its token in the settings. */
    static void login(String baseUrl, String account) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("account", account);
        body.addProperty("password", AESUtils.encode(MD5Util.encrypBy("Wps12345")));
        body.addProperty("device", "robolectric");
        Request request = new Request.Builder().url(baseUrl + "api-account/api/accountService/login")
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject data = JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("data");
            SettingSPUtils.getInstance().setAccessToken(data.get("access_token").getAsString());
            SettingSPUtils.getInstance().setAdAccount(account);
        }
    }

    /** Runs the main looper until the condition holds, failing after the time-out. */
    static void waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Length in ms of an MPEG audio layer III stream, walking its frames (fails on anything else). */
    static long mp3DurationMs(File file) throws Exception {
        byte[] b = Files.readAllBytes(file.toPath());
        int[] kbps1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
        int[] kbps2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
        int[][] rates = {{11025, 12000, 8000}, null, {22050, 24000, 16000}, {44100, 48000, 32000}};
        long samples = 0;
        int rate = 0;
        for (int i = 0; i < b.length; ) {
            assertTrue("frame sync at " + i, (b[i] & 0xFF) == 0xFF && (b[i + 1] & 0xE6) == 0xE2);
            int version = (b[i + 1] >> 3) & 3;
            int kbps = (version == 3 ? kbps1 : kbps2)[(b[i + 2] >> 4) & 15];
            rate = rates[version][(b[i + 2] >> 2) & 3];
            int padding = (b[i + 2] >> 1) & 1;
            int perFrame = version == 3 ? 1152 : 576;
            i += perFrame / 8 * kbps * 1000 / rate + padding;
            samples += perFrame;
        }
        return samples * 1000 / rate;
    }
}
