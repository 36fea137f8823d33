/*
 * Loads images into an ImageView with Glide, applying RequestOptions that are built on first use
 * and cached in static fields. load uses a loading icon as its placeholder, error and fallback
 * image. The loadApplication overloads choose between two placeholder sets on each call, according
 * to BaseApp.getLanguageChange().isVosPage().
 */
package com.calrato.wps.application.utils;

import android.content.Context;
import android.widget.ImageView;

import com.BaseApp;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calrato.wps.R;

public class GlideUtils {
    /**
     * Glide 的请求配置
     * 占位图，出错时展示的图，空图片时展示的图
     */
    static RequestOptions options;

    /**
     * Built on the first call and then shared, so every later caller gets the same options
     * instance.
     */
    public static RequestOptions getRequestOptions() {
        if (options == null) {
            options = new RequestOptions()
                    .error(R.drawable.ca_icon_image_loading)    //出错时候展示的图
                    .placeholder(R.drawable.ca_icon_image_loading)  //占位图
                    .fallback(R.drawable.ca_icon_image_loading);     //空图片时展示的图
        }
        return options;
    }

    static RequestOptions optionsapplicationEN;
    static RequestOptions optionsapplication;
    public static RequestOptions getRequestoptionsapplication() {
        // The flag is read on every call, so a change switches between the two cached option sets
        // without rebuilding either of them.
        boolean isVos = BaseApp.getLanguageChange().isVosPage();
        if (isVos){
            if (optionsapplicationEN == null) {
                optionsapplicationEN = new RequestOptions()
                        .error(R.mipmap.ca_icon_refresh_placeholder_en)    //出错时候展示的图
                        .placeholder(R.mipmap.ca_icon_refresh_placeholder_en)  //占位图
                        .fallback(R.mipmap.ca_icon_refresh_placeholder_en);     //空图片时展示的图
            }
            return optionsapplicationEN;
        }else {
            if (optionsapplication == null) {
                optionsapplication = new RequestOptions()
                        .error(R.mipmap.ca_icon_refresh_placeholder)    //出错时候展示的图
                        .placeholder(R.mipmap.ca_icon_refresh_placeholder)  //占位图
                        .fallback(R.mipmap.ca_icon_refresh_placeholder);     //空图片时展示的图
            }
            return optionsapplication;
        }

    }

    static RequestOptions optionsNoAp;
    /**
     * Options with no placeholder, error or fallback images, built once on first call; no loader
     * in this class uses them.
     */
    public static RequestOptions getRequestOptionsNoAp() {
        if (optionsNoAp == null) {
            optionsNoAp = new RequestOptions();
        }
        return optionsNoAp;
    }


    public static void load(Context context,String url,ImageView imageView){
        RequestOptions options = getRequestOptions();
        Glide.with(context).load(url).apply(options).into(imageView);
    }
    public static void loadApplication(Context context,String url,ImageView imageView){
        RequestOptions options = getRequestoptionsapplication();
        Glide.with(context).load(url).apply(options).into(imageView);
    }
    /**
     * Loads a resource id instead of a url and uses the same language-dependent placeholders as
     * the url overload.
     */
    public static void loadApplication(Context context,int id,ImageView imageView){
        RequestOptions options = getRequestoptionsapplication();
        Glide.with(context).load(id).apply(options).into(imageView);
    }
}
