/*
 * Carries out actions requested from a JavaScript bridge, with each method taking a Context and an
 * untyped args object that it casts to org.json JSONObject. The browser, email, image-preview and
 * file-preview methods read their keys from that object and start an external app or an in-app
 * activity. Every method catches its own exceptions, so no failure reaches the caller. The two
 * send-email methods fall back to openEmailBase when anything in their try block throws.
 * openEmailBase then lists installed mail apps and shows them in a chooser.
 */
package com.calrato.wps.application.dsbridge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;

import com.calrato.comm_lib.utils.LogUtil;
import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.activity.TbsReaderActivity;
import com.calrato.wps.application.entity.Image;
import com.calrato.wps.application.utils.OpenBrowserUtil;
import com.calrato.wps.application.utils.XToastUtils;
import com.calrato.wps.application.watermark.preview.WaterMarkPreviewImageActivity;
import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.app.ActivityUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DSBaseInterface {


    /**
     * The url key is required: a missing key or args that are not a JSONObject throws, and the
     * catch drops the error without logging it.
     */
    public void openBrowserBase(Context context,Object args) {
        try {
            JSONObject jsonObject = (JSONObject) args;
            String url = jsonObject.getString("url");

            OpenBrowserUtil.openBrowser(context,url);


        } catch (Exception e) {

        }
    }


    /**
     * Needs address, title and content; getString throws on any missing key, which sends control
     * to the catch and its fallback chooser.
     */
    public void sendEmailBase(Context context,Object args) {
        try {
            JSONObject jsonObject = (JSONObject) args;
            String address = jsonObject.getString("address");
            String title = jsonObject.getString("title");
            String content = jsonObject.getString("content");


            Uri uri = Uri.parse("mailto:" + address);
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, content);


            // The chooser title comes from the localized string table under chrooseemail, with the
            // Chinese text as the fallback.
            context.startActivity(Intent.createChooser(intent, MyApp.getLanguageChange().getStr("chrooseemail","选择邮箱")));

        } catch (Exception e) {
            openEmailBase(null,null);

            LogUtil.e("DSInterface", e.toString());


        }
    }


    /**
     * Unlike sendEmailBase, this uses ACTION_SEND with the text/plain type, so the chooser offers
     * any app that accepts plain text, not only mail apps.
     */
    public void sendEmailtwoBase(Context context,Object args) {
        try {

            JSONObject jsonObject = (JSONObject) args;
            String address = jsonObject.getString("address");
            String title = jsonObject.getString("title");
            String content = jsonObject.getString("content");


            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");

            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, content);


            context.startActivity(Intent.createChooser(intent, MyApp.getLanguageChange().getStr("chrooseemail","选择邮箱")));

        } catch (Exception e) {
            // The fallback runs before the log call, so the user still gets a chooser even when
            // the args are malformed.
            openEmailBase(null,null);

            LogUtil.e("DSInterface", e.toString());


        }
    }

    /**
     * Both parameters are ignored, which is why the fallbacks pass null; the activity is started
     * through ActivityUtils instead of a context.
     */
    public void openEmailBase(Context context,Object args) {
        try {
            Uri uri = Uri.parse("mailto:");
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            // Querying mailto handlers is how installed mail apps are discovered; their launch
            // intents open the app itself, not a compose screen.
            List<ResolveInfo> resInfoList = XUtil.getPackageManager().queryIntentActivities(intent, 0);

            List<String> uniquePackageNames = new ArrayList<>();
            List<Intent> emailIntents = new ArrayList<>();

            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                // Keeps one entry per package; if one app registers two mailto activities, only
                // one launch intent is added.
                if (!uniquePackageNames.contains(packageName)) {
                    uniquePackageNames.add(packageName);
                    Intent emailIntent = XUtil.getPackageManager().getLaunchIntentForPackage(packageName);
                    emailIntents.add(emailIntent);
                }
            }

            if (!emailIntents.isEmpty()) {
                // The first app becomes the chooser's main target and the rest go in
                // EXTRA_INITIAL_INTENTS, so every found app appears; an empty list shows a toast
                // instead.
                Intent primaryIntent = emailIntents.remove(0);
                Intent chooserIntent = Intent.createChooser(primaryIntent, MyApp.getLanguageChange().getStr("chrooseemail","选择邮箱"));
                if (chooserIntent != null) {
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, emailIntents.toArray(new Parcelable[0]));
                    ActivityUtils.startActivity(chooserIntent);
                } else {
                    XToastUtils.show(MyApp.getLanguageChange().getStr("noAvailableEmailClientFound","没有找到可用的邮件客户端"));
                }
            } else {
                XToastUtils.show(MyApp.getLanguageChange().getStr("noAvailableEmailClientFound","没有找到可用的邮件客户端"));
            }
        } catch (Exception e) {
            LogUtil.e("DSInterface", e.toString());
        }
    }

    public void previewImageBase(Context context, Object args) {
        try {
            JSONObject jsonObject = (JSONObject) args;
            JSONArray urls = jsonObject.getJSONArray("urls");
            // An empty urls array starts nothing; a missing urls key throws and is only logged.
            if (urls != null && urls.length() > 0) {
                List<Image> imageList = new ArrayList<>();
                for (int i = 0; i < urls.length(); i++) {
                    // Each element is turned into its string form, so non-string entries still
                    // become Image values.
                    imageList.add(new Image(urls.get(i).toString()));
                }
                Intent intent = new Intent(context, WaterMarkPreviewImageActivity.class);
                // Position 0 opens the preview at the first image; the list travels as a
                // Serializable extra under imageList.
                intent.putExtra("selectPosition" , 0);
                intent.putExtra("imageList" , (Serializable)imageList);
                context.startActivity(intent);
            }
        } catch (
                Exception e) {
            LogUtil.e("DSInterface", e.toString());

        }
    }


    /**
     * Passes url and name under the same keys to TbsReaderActivity; both keys are required, or the
     * call ends at the logging catch.
     */
    public void previewFileBase(Context context, Object args) {
        try {
            JSONObject jsonObject = (JSONObject) args;
            String url = jsonObject.getString("url");
            String name = jsonObject.getString("name");
            Intent intent = new Intent(context, TbsReaderActivity.class);
            intent.putExtra("url" , url);
            intent.putExtra("name" , name);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e("DSInterface", e.toString());

        }
    }

}
