/*
 * Activity base class that puts translated text into views. Every helper asks the LanguageChange
 * held by LangApp.instance for the string under a key, passes the caller's default along, and sets
 * the result as the view's text or hint. LangApp.instance.languageChange must be assigned before
 * any helper runs, or the call throws NullPointerException.
 */
package com.garmedor;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class BaseLanguageActivity extends AppCompatActivity {

    /**
     * 设置语言，传入国际化xml中key
     */
    public void setLanguageView(TextView textNormal, String length, int defalut) {
        textNormal.setText(LangApp.instance.getLanguageChange().getStr(length, defalut));
    }

    /**
     * 需要使用View的ID和国际化的xml的name索引
     *
     * @param id           view的ID
     * @param key          国际化的xml中key
     * @param defalutValue 默认的文案
     */
    public void setLanguage(int id, String key, String defalutValue) {
        // ID-based overloads search the activity's content view, so they find nothing before
        // setContentView. A missing ID, or a view that is not a TextView or a subclass such as
        // Button or EditText, is silently skipped.
        View view = findViewById(id);
        if (view != null) {
            if (view instanceof TextView) {
                ((TextView) view).setText(LangApp.instance.getLanguageChange().getStr(key, defalutValue));
            }
        }
    }

    public void setLanguage(int id, String key, int defalutValue) {
        View view = findViewById(id);
        if (view != null) {
            if (view instanceof TextView) {
                ((TextView) view).setText(LangApp.instance.getLanguageChange().getStr(key, defalutValue));
            }
        }
    }

    /**
     * Overloads that take a TextView do no null check, so passing null throws.
     */
    public void setLanguage(TextView textNormal, String length, String defalut) {
        textNormal.setText(LangApp.instance.getLanguageChange().getStr(length, defalut));
    }

    public void setHint(TextView tvSyncTip, String length, String defalut) {
        tvSyncTip.setHint(LangApp.instance.getLanguageChange().getStr(length, defalut));
    }

    public void setLanguage(TextView view, String key, int defalutValue) {
        view.setText(LangApp.instance.getLanguageChange().getStr(key, defalutValue));
    }

    public Activity getActivity(){
        return this;
    }
}
