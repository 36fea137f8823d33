/*
 * Base of the agreement and share dialogs: the layout getLayout names becomes the content, placed
 * by gravityType (1 at the bottom across the width, anything else in the centre). The constructor
 * then calls initView and initEvent, so the subclass's views can be used before the dialog shows.
 */
package com.calrato.wps.application.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public abstract class BaseDialog extends Dialog {

    protected Context context;

    public BaseDialog(Context context, int gravityType) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayout());
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (gravityType == 1) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                window.setGravity(Gravity.CENTER);
            }
        }
        initView();
        initEvent();
    }

    abstract int getLayout();

    public void initView() {
    }

    public void initEvent() {
    }
}
