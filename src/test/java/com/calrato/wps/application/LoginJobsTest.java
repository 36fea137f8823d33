/*
 * Drives the login-side screens under Robolectric against a stub backend: splash routing, first
 * consent, password login, SMS and forgotten-password flows, token refresh, remember-password and
 * logout. Most tests fill the login screen through submit and click the button. They then poll
 * with await or nextStarted, because the request finishes on other threads and only shows up after
 * the main looper is advanced. SettingSPUtils, OpenIdManager and TokenManager are singletons that
 * outlive a test. So setUp resets the token and consent, and tests that change other shared state
 * set it back themselves.
 */
package com.calrato.wps.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.CameraInit;
import com.calrato.wps.application.activity.ForgetPasswordActivity;
import com.calrato.wps.application.activity.SettingPasswordActivity;
import com.calrato.wps.application.activity.SplashNewActivity;
import com.calrato.wps.application.activity.VerificationCodeActivity;
import com.calrato.wps.application.manager.OpenIdManager;
import com.calrato.wps.application.manager.TokenManager;
import com.calrato.wps.application.ovs.GlobalLoginActivity;
import com.calrato.wps.application.utils.SettingSPUtils;
import com.calrato.wps.application.utils.StorageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Start and login jobs through the app's screens against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * Stub backend, started fresh before each test and stopped after it.
     */
    private StubServer server;
    /**
     * Shared settings singleton; what a test writes here is still there in the next test unless
     * reset.
     */
    private final SettingSPUtils sp = SettingSPUtils.getInstance();

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // With no token, the splash screen routes to login, and each test starts logged out.
        sp.clearToken();
        sp.setIsAgreePrivacy(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls value until it returns something that is neither null nor Boolean.FALSE, or until 8
     * seconds pass. Each round advances the main looper by 100 ms of virtual time and sleeps 20 ms
     * of real time, so background network work can post its results. After a timeout the last
     * value, null or false, is returned, and the caller's assertion fails on it. For example, a
     * check that yields false twice and then true idles the looper twice and returns true.
     */
    public static <T> T await(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        T v = null;
        while (System.currentTimeMillis() < end && ((v = value.call()) == null || Boolean.FALSE.equals(v))) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return v;
    }

    /**
     * Drains the started-activity queue until an intent for type appears; intents for other
     * screens are consumed and discarded along the way. It keeps polling through await while the
     * queue is empty.
     */
    static Intent nextStarted(Class<?> type) throws Exception {
        return await(() -> {
            Intent i = shadowOf(MyApp.instance()).getNextStartedActivity();
            while (i != null && !i.getComponent().getClassName().equals(type.getName())) {
                i = shadowOf(MyApp.instance()).getNextStartedActivity();
            }
            return i;
        });
    }

    /**
     * Consent is written before the screen is built, so the login click is judged against it. The
     * click only starts the login; callers wait for its outcome.
     */
    private GlobalLoginActivity submit(String account, String password, boolean agree) {
        sp.setIsAgreePrivacy(agree);
        GlobalLoginActivity login = Robolectric.buildActivity(GlobalLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone_number)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void splashRoutesByToken() throws Exception {
        // The first splash has no token and must open login. The second splash, after a token is
        // stored, must open the main screen.
        Robolectric.buildActivity(SplashNewActivity.class).setup();
        assertNotNull(nextStarted(GlobalLoginActivity.class));
        sp.setAccessToken("some-token");
        Robolectric.buildActivity(SplashNewActivity.class).setup();
        assertNotNull(nextStarted(MainActivity.class));
    }

    @Test
    public void firstConsentStartsTheLocationSource() {
        sp.setIsAgreePrivacy(false);
        // a new install: the app started without consent (the settings object outlives a test, so say so here)
        ReflectionHelpers.setField(MyApp.instance(), "initDone", false);
        // Nulling the field first means a non-null value afterwards can only come from the agree
        // click.
        CameraInit.getInstance().mapLocation = null;
        GlobalLoginActivity login = Robolectric.buildActivity(GlobalLoginActivity.class).setup().get();
        login.findViewById(R.id.rl_agree).performClick();
        assertNotNull(CameraInit.getInstance().mapLocation);
    }

    @Test
    public void goodLoginStoresTokensAndOpensMain() throws Exception {
        GlobalLoginActivity login = submit("zhangsan", "Wps12345", true);
        assertEquals("v1.0.0", ((TextView) login.findViewById(R.id.tv_version_name)).getText().toString());
        // Login is asynchronous, so the stored values below are checked only after the main screen
        // has been started.
        assertNotNull(nextStarted(MainActivity.class));
        assertFalse(sp.getAccessToken().isEmpty());
        assertFalse(sp.getRefreshToken().isEmpty());
        assertEquals("zhangsan", sp.getAdAccount());
        assertEquals("CN01", sp.getAccountSetCode());
    }

    @Test
    public void thePasswordIsKeptOnlyWhileRememberPasswordIsOn() throws Exception {
        sp.setIsRemPassword(false);
        submit("zhangsan", "Wps12345", true);
        assertNotNull(nextStarted(MainActivity.class));
        // With remember-password off, a successful login leaves the stored password empty.
        assertEquals("", sp.getPassword());
        sp.setIsRemPassword(true);
        submit("zhangsan", "Wps12345", true);
        assertNotNull(nextStarted(MainActivity.class));
        // A new login screen built after a remembered login must come up prefilled. The flag is
        // turned off before the assertion, so a failure does not leave it on for later tests.
        GlobalLoginActivity next = Robolectric.buildActivity(GlobalLoginActivity.class).setup().get();
        sp.setIsRemPassword(false);
        assertEquals("Wps12345", ((EditText) next.findViewById(R.id.et_password)).getText().toString());
    }

    @Test
    public void refusalsKeepTheUserOnLogin() throws Exception {
        // An account containing a space is refused locally, so its toast is already shown and
        // needs no await.
        submit("zhang san", "Wps12345", true);
        assertEquals("请输入正确的手机号/账号", ShadowToast.getTextOfLatestToast());
        submit("zhangsan", "Wps12345", false);
        assertEquals("请先勾选同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        // A wrong password is refused by the server. The toast is therefore awaited, and the token
        // must stay empty.
        submit("zhangsan", "wrong", true);
        assertTrue(await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(sp.getAccessToken().isEmpty());
    }

    @Test
    public void smsAccountGoesToVerification() throws Exception {
        // The stub answers this account with an SMS step; the mobile number it returns is kept in
        // OpenIdManager.
        submit("lisi", "Wps12345", true);
        assertNotNull(nextStarted(VerificationCodeActivity.class));
        assertEquals("13800000002", OpenIdManager.getInstance().getMobile());
    }

    @Test
    public void forgetPasswordThroughSmsToNewPassword() throws Exception {
        Activity forget = Robolectric.buildActivity(ForgetPasswordActivity.class,
                new Intent().putExtra("account", "zhaoliu")).setup().get();
        // The singleton's login type and forget flag are set after the screen is built and before
        // Next is clicked, so the flow runs in forgotten-password mode.
        OpenIdManager.getInstance().setLogintype("account").setForgetPW(true);
        forget.findViewById(R.id.btn_next).performClick();
        Intent sms = nextStarted(VerificationCodeActivity.class);
        VerificationCodeActivity code = Robolectric.buildActivity(VerificationCodeActivity.class, sms).setup().get();
        // Polls the stub until it has recorded the code sent to this number, then enters that code
        // as if the user typed it.
        String sent = await(() -> server.lastSmsCode("13800000004"));
        code.onInputCompleted(sent);
        Intent set = nextStarted(SettingPasswordActivity.class);
        Activity pw = Robolectric.buildActivity(SettingPasswordActivity.class, set).setup().get();
        ((EditText) pw.findViewById(R.id.et_setpassword)).setText("Newpass123");
        ((EditText) pw.findViewById(R.id.et_resetpassword)).setText("Newpass123");
        pw.findViewById(R.id.btn_over).performClick();
        assertNotNull(nextStarted(MainActivity.class));
        assertFalse(sp.getAccessToken().isEmpty());
    }

    @Test
    public void tokenRenewedOnceAndFailureSendsToLogin() throws Exception {
        submit("zhangsan", "Wps12345", true);
        // Waits for login to store a token and keeps it, so a renewal can be detected as a change.
        String old = await(() -> sp.getAccessToken().isEmpty() ? null : sp.getAccessToken());
        // A one-element array lets the listener set a flag that the await lambda can read.
        final boolean[] toLogin = {false};
        TokenManager tm = TokenManager.getInstance();
        // The refresh counter is reset first, so earlier refreshes in this process cannot block
        // this one.
        tm.resetRefreshTokenCount();
        tm.addOnRefreshTokenListener("test", new TokenManager.OnRefreshTokenListener() {
            public void onRefreshTokenSuccess() { }
            public void onRefreshTokenFail(String errMsg) { }
            public void onRefreshTokenToLogin() { toLogin[0] = true; }
        });
        tm.refreshToken();
        assertTrue(await(() -> !sp.getAccessToken().equals(old)));
        // An unknown refresh token makes renewal fail. The manager must then ask listeners to go
        // to login and clear the access token.
        sp.setRefreshToken("spent-or-unknown");
        tm.refreshToken();
        assertTrue(await(() -> toLogin[0]));
        assertTrue(sp.getAccessToken().isEmpty());
        // The listener is removed because TokenManager outlives this test.
        tm.removeOnRefreshTokenListener("test");
    }

    @Test
    public void anEmptyRefreshTokenDoesNotBlockTheNextRefresh() throws Exception {
        submit("zhangsan", "Wps12345", true);
        String old = await(() -> sp.getAccessToken().isEmpty() ? null : sp.getAccessToken());
        String refresh = sp.getRefreshToken();
        TokenManager tm = TokenManager.getInstance();
        tm.resetRefreshTokenCount();
        // A refresh attempted with an empty refresh token must not count against the next attempt.
        // Once the real token is restored, the second call has to renew the access token.
        sp.setRefreshToken("");
        tm.refreshToken();
        sp.setRefreshToken(refresh);
        tm.refreshToken();
        assertTrue(await(() -> !sp.getAccessToken().equals(old)));
    }

    @Test
    public void rememberPasswordTickedRightAfterLoginIsSaved() {
        // Empty fields stop the login before any request, so the screen stays open for the
        // checkbox click.
        GlobalLoginActivity login = submit("", "", true);
        login.findViewById(R.id.cb_remember).performClick();
        assertEquals(((android.widget.CheckBox) login.findViewById(R.id.cb_remember)).isChecked(), sp.isRemPassword());
    }

    @Test
    public void logoutClearsTheToken() {
        sp.setAccessToken("some-token");
        StorageUtils.loginout();
        // Idling runs whatever logout posted to the main thread before the token is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sp.getAccessToken().isEmpty());
    }
}
