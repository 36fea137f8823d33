/*
 * Registers each instance in MyApp's activity collection when created and removes it when
 * destroyed, so removeALLActivity can close every activity still open. Casting getApplication()
 * requires the application class to be MyApp.
 */
package com.calrato.wps.application.base;

import android.os.Bundle;

import com.calrato.wps.application.MyApp;

public class BaseAppCompatActivity extends TokenRefreshActivity {

    private MyApp application ;
    private BaseAppCompatActivity oContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (application == null) {
            application = (MyApp)getApplication();
        }
        oContext = this;
        addActivity();
    }

    @Override
    protected void onDestroy() {
        if (application != null) {
            application.removeActivity_(oContext);
        }
        super.onDestroy();
    }
    public void addActivity() {
        if (application != null) {
            application.addActivity_(oContext);//把当前Activity添加到Application集合里。
        }
    }
    /**
     * Must only be called after onCreate, which sets application.
     */
    public void removeALLActivity() {
        application.removeALLActivity_();
    }
}
