/*
 * Base of the bottom sheets (photo source, map choice, lock password): a dialog across the bottom
 * of the screen whose content is the layout getLayout names, inflated into mView. The constructor
 * builds the content and then calls initView and initEvent, so a subclass's views are ready as
 * soon as it is created.
 */
package com.calrato.wps.application.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public abstract class BaseBottomDialog extends Dialog {

    protected View mView;

    public BaseBottomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mView = LayoutInflater.from(context).inflate(getLayout(), null);
        setContentView(mView);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        initView();
        initEvent();
    }

    public abstract int getLayout();

    public void initView() {
    }

    public void initEvent() {
    }
}
