/*
 * Screen and device helpers shared by the app's activities and the JS bridge: status and
 * navigation bar colours and styles, the system's navigation mode, whether location services are
 * on, the watermark background with the signed-in user's name, the arrow of a drop-down, and the
 * date texts of the update check.
 */
package com.calrato.wps.application.android_and_js_interface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.utils.SettingSPUtils;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /** True when the GPS or the network location provider is on. */
    public static boolean isLocServiceEnable() {
        LocationManager lm = (LocationManager) MyApp.instance().getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** Lets the content draw under a transparent status bar. */
    public static void setStateBarTranslucent(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /** Colours the status bar ("#RRGGBB" at the given opacity, 0..1); whiteIcons picks light or dark icons. */
    public static void setStateBarColor(Activity activity, String color, float alpha, boolean whiteIcons) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int c = Color.parseColor(color);
        window.setStatusBarColor(Color.argb(Math.round(alpha * 255), Color.red(c), Color.green(c), Color.blue(c)));
        setUiFlag(window, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, !whiteIcons);
    }

    /** The system's navigation mode: 0 three buttons, 1 two buttons, 2 gestures. */
    public static int isEdgeToEdgeEnabled(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0);
    }

    public static void setNavigationBarColor(Activity activity, String color) {
        activity.getWindow().setNavigationBarColor(Color.parseColor(color));
    }

    /** light true gives dark navigation buttons, for a light navigation bar. */
    public static void setLightNavigationBar(Activity activity, boolean light) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setUiFlag(activity.getWindow(), View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, light);
        }
    }

    private static void setUiFlag(Window window, int flag, boolean on) {
        View decor = window.getDecorView();
        int v = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(on ? v | flag : v & ~flag);
    }

    /** Fades the page in once its views are set up. */
    public static void showActivity(Activity activity) {
        View content = activity.getWindow().getDecorView();
        content.setAlpha(0f);
        content.animate().alpha(1f).setDuration(200).start();
    }

    /** 1 while the app still has an activity alive, 0 when none is left. */
    public static int isAppAlive(Context context) {
        return MyApp.instance().getAliveActivityCount() > 0 ? 1 : 0;
    }

    /** Tiles the view's background with the signed-in user's name and account, slanted and faint. */
    public static void initWaterBg(View view, Context context) {
        if (view == null || context == null) return;
        SettingSPUtils sp = SettingSPUtils.getInstance();
        String text = sp.getPersonName() + " " + sp.getAdAccount();
        if (TextUtils.isEmpty(text.trim())) return;
        float density = context.getResources().getDisplayMetrics().density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0x22000000);
        paint.setTextSize(14 * density);
        int w = (int) (paint.measureText(text) + 60 * density), h = (int) (100 * density);
        Bitmap tile = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tile);
        canvas.rotate(-20, w / 2f, h / 2f);
        canvas.drawText(text, 30 * density, h / 2f, paint);
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), tile);
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        view.setBackground(drawable);
    }

    /** Hides the navigation bar until the user swipes it back. */
    public static void hideNavKey(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The value URL-encoded as UTF-8 for a query parameter; null gives "". */
    public static String getParamEncoderString(String value) {
        if (value == null) return "";
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    /** down true turns the drop-down arrow back to its resting position, false turns it over. */
    public static void rotateArrow(ImageView arrow, boolean down) {
        arrow.animate().rotation(down ? 0f : 180f).setDuration(200).start();
    }

    public static long getAppVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /** Whether a time written by getNowDateTime falls on today's date. */
    public static boolean isToday(String dateTime) throws ParseException {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = new SimpleDateFormat(DATE_TIME, Locale.getDefault()).parse(dateTime);
        return day.format(date).equals(day.format(new Date()));
    }

    public static String getNowDateTime() {
        return new SimpleDateFormat(DATE_TIME, Locale.getDefault()).format(new Date());
    }

    /** Opens the system's location settings. */
    public static void gotoSet() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApp.instance().startActivity(intent);
    }
}
