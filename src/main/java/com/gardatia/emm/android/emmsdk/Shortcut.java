/*
 * Describes one launcher shortcut and sends add, remove and badge-count requests for it through
 * EmmSdkApi.call. Builder fills a single Shortcut instance field by field. add() validates its
 * inputs and sends the bitmap as a binder object the receiver can query, rather than as a Bundle
 * value. The context given to Builder is the one every request uses.
 */
package com.gardatia.emm.android.emmsdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

public class Shortcut {
    public static final String ACTION_ADD_SHORTCUT = "ACTION_ADD_SHORTCUT";
    public static final String ACTION_REMOVE_SHORTCUT = "ACTION_REMOVE_SHORTCUT";
    public static final String ACTION_UPDATE_INDICATOR = "ACTION_UPDATE_INDICATOR";
    private String title;
    /**
     * Defaults to 0 when the builder never sets it.
     */
    private int indicatorNumber;
    private Bitmap bitmap;
    private String shortcutId;
    private Intent intent;
    private Context context;

    /**
     * No validation here: a null shortcutId is sent as is.
     */
    public void remove() {
        Bundle bundle = new Bundle();
        bundle.putString("shortcutId", shortcutId);
        EmmSdkApi.call(context, ACTION_REMOVE_SHORTCUT, bundle);

    }

    public void updateIndicator() {
        Bundle bundle = new Bundle();
        bundle.putString("shortcutId", shortcutId);
        bundle.putInt("indicatorNumber", indicatorNumber);
        EmmSdkApi.call(context, ACTION_UPDATE_INDICATOR, bundle);
    }

    public void add() {
        // These checks run before any Bundle is built, so a failed check sends nothing; title may
        // still be null.
        if (intent == null) {
            throw new RuntimeException("intent can not be null");
        }

        if (bitmap == null) {
            throw new RuntimeException("bitmap can not be null");
        }

        if (TextUtils.isEmpty(shortcutId)) {
            throw new RuntimeException("shortcutId can not be null or empty");
        }

        Bundle bundle = new Bundle();
        bundle.putInt("indicatorNumber", indicatorNumber);
        bundle.putString("title", title);
        bundle.putString("shortcutId", shortcutId);
        bundle.putParcelable("intent", intent);
        // The receiver calls getBitmap() on this binder to pull the image.
        bundle.putBinder("bitmap", new IRemoteBitmapInterface.Stub() {
            @Override
            public Bitmap getBitmap() throws RemoteException {
                // Reads the outer Shortcut's field at call time, so a later change to bitmap is
                // what the receiver sees.
                return bitmap;
            }
        });
        EmmSdkApi.call(context, ACTION_ADD_SHORTCUT, bundle);
    }

    public static class Builder {

        /**
         * Every setter writes straight into this one object.
         */
        private Shortcut shortCurManager;

        public Builder(Context context) {
            this.shortCurManager = new Shortcut();
            shortCurManager.context = context;
        }

        public Builder title(String title) {
            shortCurManager.title = title;
            return this;
        }

        public Builder shortcutId(String shortcutId) {
            shortCurManager.shortcutId = shortcutId;
            return this;
        }

        public Builder setBitmap(Bitmap bitmap) {
            shortCurManager.bitmap = bitmap;
            return this;
        }

        public Builder setIndicatorNumber(int indicatorNumber) {
            shortCurManager.indicatorNumber = indicatorNumber;
            return this;
        }

        public Builder intent(Intent intent) {
            shortCurManager.intent = intent;
            return this;
        }


        /**
         * Returns the same instance each time, so setter calls made after build() change shortcuts
         * already built.
         */
        public Shortcut build() {
            return shortCurManager;
        }

    }


}
