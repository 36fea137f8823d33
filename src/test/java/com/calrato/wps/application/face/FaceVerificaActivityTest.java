/*
 * Robolectric tests of the face-verification start screen. One test logs in through
 * GlobalLoginActivity against a stub server and expects the login's reply to open this screen. The
 * others press the start button through pressStart and then read the latest toast and whether any
 * activity was started. ExampleApplication.qualityLevel and livenessList are static settings that
 * this screen reads or fills. qualityLevel is reset after each test, so a level set in one test
 * cannot leak into the next.
 */
package com.calrato.wps.application.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.calrato.wps.application.R;
import com.calrato.wps.application.TestBackend;
import com.calrato.wps.application.ovs.GlobalLoginActivity;
import com.calrato.wps.application.utils.SettingSPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Face verification's start screen, up to the face SDK's licence check, which refuses here. */
@RunWith(RobolectricTestRunner.class)
public class FaceVerificaActivityTest {

    @After
    public void resetLevel() {
        ExampleApplication.qualityLevel = 0;
    }

    private static FaceVerificaActivity pressStart(FaceVerificaActivity screen) {
        // The click's work is posted to the main looper, so it is idled before the caller reads
        // the toast.
        screen.findViewById(R.id.startverifaca).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void aLoginAnsweredWithTheFaceCheckOpensFaceVerification() throws Exception {
        // Only this test needs a backend, so the server is started here and stopped in the finally
        // block.
        StubServer server = TestBackend.start();
        try {
            // With no token stored, the login screen performs a real login request.
            SettingSPUtils.getInstance().clearToken();
            SettingSPUtils.getInstance().setIsAgreePrivacy(true);
            GlobalLoginActivity login = Robolectric.buildActivity(GlobalLoginActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.et_phone_number)).setText("wangwu");
            ((EditText) login.findViewById(R.id.et_password)).setText("Wps12345");
            login.findViewById(R.id.btn_login).performClick();
            Intent next = null;
            // This polls for up to 8 seconds. Each round advances the main looper by 100 ms of
            // virtual time and then sleeps 50 ms of real time, so the network reply from the
            // background can arrive and be handled.
            for (long end = System.currentTimeMillis() + 8000; next == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next = shadowOf(login).getNextStartedActivity();
            }
            // wangwu's login answer leads to the face-verification screen.
            assertEquals(FaceVerificaActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    @Test
    public void startWithTheAgreementEndsAtTheSdkRefusalAndOpensNoCapture() {
        FaceVerificaActivity screen = pressStart(Robolectric.buildActivity(FaceVerificaActivity.class).setup().get());
        // A fresh screen starts with the agreement ticked, so the press gets as far as the SDK and
        // stops at its refusal.
        assertEquals("请确保网络正常，请重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void startWithoutTheAgreementIsRefused() {
        FaceVerificaActivity screen = Robolectric.buildActivity(FaceVerificaActivity.class).setup().get();
        // Tapping the tip clears the agreement that a fresh screen starts with.
        screen.findViewById(R.id.iv_selectTip).performClick();
        pressStart(screen);
        assertEquals("请先勾选同意协议", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aQualityLevelTheConfigFileLacksStopsBeforeTheSdk() {
        // This level has no entry in the configuration file, so start fails with a parse error
        // before the SDK is reached.
        ExampleApplication.qualityLevel = 7;
        pressStart(Robolectric.buildActivity(FaceVerificaActivity.class).setup().get());
        assertEquals("初始化失败 = json配置文件解析出错", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPageStartKeepsItsTipAndTheActionsItNames() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // For the actions "eye", "Nod", "HEADLEFT", "Eye", the list becomes Eye, HeadLeft, Eye.
        // The names are matched without regard to case, "Nod" is dropped, and the repeated Eye is
        // kept in its place.
        FaceVerificaActivity.startFaceVerificaActivity(page, true, "请完成刷脸",
                new ArrayList<>(Arrays.asList("eye", "Nod", "HEADLEFT", "Eye")));
        Intent intent = shadowOf(page).getNextStartedActivity();
        FaceVerificaActivity screen = Robolectric.buildActivity(FaceVerificaActivity.class, intent).setup().get();
        assertEquals("请完成刷脸", ((TextView) screen.findViewById(R.id.tv_empty_text)).getText().toString());
        assertEquals(Arrays.asList(LivenessTypeEnum.Eye, LivenessTypeEnum.HeadLeft, LivenessTypeEnum.Eye), ExampleApplication.livenessList);
    }
}
