package com.calrato.wps.application.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.calrato.wps.application.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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
        screen.findViewById(R.id.startverifaca).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void startWithTheAgreementEndsAtTheSdkRefusalAndOpensNoCapture() {
        FaceVerificaActivity screen = pressStart(Robolectric.buildActivity(FaceVerificaActivity.class).setup().get());
        assertEquals("请确保网络正常，请重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void startWithoutTheAgreementIsRefused() {
        FaceVerificaActivity screen = Robolectric.buildActivity(FaceVerificaActivity.class).setup().get();
        screen.findViewById(R.id.iv_selectTip).performClick();
        pressStart(screen);
        assertEquals("请先勾选同意协议", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aQualityLevelTheConfigFileLacksStopsBeforeTheSdk() {
        ExampleApplication.qualityLevel = 7;
        pressStart(Robolectric.buildActivity(FaceVerificaActivity.class).setup().get());
        assertEquals("初始化失败 = json配置文件解析出错", ShadowToast.getTextOfLatestToast());
    }

}
