/*
 * Checks the door-access pass screen: with no stored employee code it fetches one from the server
 * and stores it, then draws the pass QR and a label with its end time. The QR is read back with
 * ZXing, and the RC4 key comes by reflection from the screen's static encrypt field. After the
 * code is held, the server is stopped and refresh must still draw a new pass.
 */
package com.calrato.wps.application.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrato.wps.application.AppsTestSupport;
import com.calrato.wps.application.R;
import com.calrato.wps.application.TestBackend;
import com.calrato.wps.application.utils.RC4Utils;
import com.calrato.wps.application.utils.SettingSPUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/** Door-access pass: the employee code is fetched once, the QR holds "CB01" + RC4 of its fields, refresh redraws it. */
@RunWith(RobolectricTestRunner.class)
public class EntranceGuardActivityTest {
    /**
     * Nullable: the first test stops it mid-test and clears it so tearDown does not stop it twice.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        AppsTestSupport.login(server, "zhangsan");
        // An empty stored code forces the screen to ask the server for it.
        SettingSPUtils.getInstance().setHcmEmpCode("");
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    /**
     * Reads the QR drawable back to text: pixels to luminance, HybridBinarizer, then QRCodeReader
     * with TRY_HARDER; it throws if no code is found.
     */
    private static String decode(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        return new QRCodeReader().decode(image, Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
    }

    @Test
    public void passShowsTheRc4OfTheEmployeeCodeAndItsValidityAndRefreshes() throws Exception {
        EntranceGuardActivity door = Robolectric.buildActivity(EntranceGuardActivity.class).setup().get();
        ImageView qr = door.findViewById(R.id.iv_tojubo);
        AppsTestSupport.waitFor(() -> qr.getDrawable() != null);
        assertEquals("E10001", SettingSPUtils.getInstance().getHcmEmpCode());

        String text = decode(qr);
        // The whole text must be upper case, with the 4-character prefix kept in the clear.
        assertTrue(text, text.startsWith("CB01") && text.equals(text.toUpperCase(Locale.ROOT)));
        java.lang.reflect.Field key = EntranceGuardActivity.class.getDeclaredField("encrypt");
        key.setAccessible(true);
        // Everything after the prefix is decrypted with the screen's own key.
        String plain = RC4Utils.decrypt(text.substring(4), (String) key.get(null));
        Matcher m = Pattern.compile("\\[E10001,All_ViewId,(\\d{14}),(\\d{14})]").matcher(plain);
        assertTrue(plain, m.matches());
        SimpleDateFormat stamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        long start = stamp.parse(m.group(1)).getTime(), end = stamp.parse(m.group(2)).getTime();
        // 30 * 60 * 1000 ms: the two 14-digit stamps are exactly 30 minutes apart.
        assertEquals(30 * 60 * 1000L, end - start);
        // The label must show the same end time, formatted with the valid-before suffix.
        String until = new SimpleDateFormat("yyyy/M/d HH:mm:ss 前有效", Locale.getDefault()).format(end);
        assertEquals(until, ((TextView) door.findViewById(R.id.iv_tojubo_bar)).getText().toString());

        // the code is held now: a refresh draws a new pass without asking the server again
        server.stop();
        // Cleared so tearDown skips the already stopped server.
        server = null;
        Object before = qr.getDrawable();
        door.findViewById(R.id.tv_refresh).performClick();
        // Runs the redraw the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // A new drawable object shows a new pass was drawn without the server.
        assertNotSame(before, qr.getDrawable());
        assertTrue(RC4Utils.decrypt(decode(qr).substring(4), (String) key.get(null)).startsWith("[E10001,"));
    }

    @Test
    public void passStaysValidUntilTheTimedRefresh() throws Exception {
        // With the code preset no fetch is needed, so the pass is drawn during setup.
        SettingSPUtils.getInstance().setHcmEmpCode("E10001");
        long shown = System.currentTimeMillis();
        EntranceGuardActivity door = Robolectric.buildActivity(EntranceGuardActivity.class).setup().get();
        String until = ((TextView) door.findViewById(R.id.iv_tojubo_bar)).getText().toString();
        long end = new SimpleDateFormat("yyyy/M/d HH:mm:ss 前有效", Locale.getDefault()).parse(until).getTime();
        // The end must reach at least the refresh delay past the moment shown; the 1000 ms slack
        // covers the label's whole-second format dropping milliseconds.
        assertTrue(until, end + 1000 >= shown + door.getRefreshTime());
    }
}
