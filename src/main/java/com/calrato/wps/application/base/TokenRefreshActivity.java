/*
 * Base activity that tracks whether it is alive, swaps fragments inside a container, and wires a
 * BaseViewModel's default UI events to toasts and a delayed progress dialog. Subclasses supply the
 * view model by overriding getViewModel and react to token refresh through tokenRefreshSuccess,
 * which a ReloadPageEvent on EventBus triggers while the activity is registered, from onStart
 * until onDestroy. On each return to the foreground, onResume resets the refresh-token count.
 */
package com.calrato.wps.application.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.CameraInit;
import com.calrato.wps.application.android_and_js_interface.ReloadPageEvent;
import com.calrato.wps.application.base.viewmodel.BaseViewModel;
import com.calrato.wps.application.utils.XToastUtils;
import com.calrato.wps.application.view.ProgressDialogLoader;
import com.garmedor.BaseLanguageActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TokenRefreshActivity extends BaseLanguageActivity {

    /**
     * True from onCreate until onDestroy; switchFragment does nothing outside that window.
     */
    protected boolean bActive = false;
    /**
     * The fragment currently shown. switchFragment refuses to run while it is null, so addFragment
     * or a subclass must set it first.
     */
    public Fragment selectFragment;
    /**
     * Kept as a single instance so that removeCallbacks in the dismiss observer cancels a show
     * that is still pending.
     */
    public Runnable runnable;
    Handler mHandler;

    public ProgressDialogLoader mIProgressLoader;
    /**
     * Observers bound to this lifecycle stay registered across restarts, so this flag keeps
     * onStart from adding them a second time.
     */
    private boolean mDefUiObserved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bActive = true;
    }

    /**
     * Created with the first context and message; later calls that pass a different tipmsg still
     * show the first message.
     */
    AlertDialog mPermissionDialog;

    public void showSettingDialog(Context context, String tipmsg) {
        String packageName = context.getPackageName();
        if (mPermissionDialog == null) {
            mPermissionDialog = new AlertDialog.Builder(context)
                    .setMessage(tipmsg)
                    .setPositiveButton("设置", (dialog, which) -> {
                        Uri packageURI = Uri.parse("package:" + packageName);
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        startActivity(intent);
                    })
                    .setNegativeButton("取消", (dialog, which) -> mPermissionDialog.dismiss()).create();
        }
        if (mPermissionDialog != null && !mPermissionDialog.isShowing()) {
            mPermissionDialog.show();
        }
    }

    public void showSettingDialog(Context context) {
        showSettingDialog(context, "已禁用权限，请手动授权");
    }

    /**
     * Does nothing for the same fragment, a null target, or before any fragment is selected. It
     * hides the current fragment, then shows the target if the manager already holds it or adds it
     * otherwise. commitAllowingStateLoss avoids the throw after state is saved, and
     * executePendingTransactions applies the change at once, so isAdded is correct on the next
     * call.
     */
    public void switchFragment(int container, Fragment to) {
        try {
            if (bActive) {
                if (to == selectFragment || to == null || selectFragment == null) return;
                FragmentManager fManager = getSupportFragmentManager();
                if (to.isAdded() || fManager.getFragments().contains(to)) {
                    FragmentTransaction transaction =
                            fManager.beginTransaction();
                    if (selectFragment.isAdded()) {
                        transaction.hide(selectFragment);
                    }
                    transaction.show(to).commitAllowingStateLoss();
                } else {
                    FragmentTransaction transaction =
                            fManager.beginTransaction();
                    if (selectFragment.isAdded()) {
                        transaction.hide(selectFragment);
                    }
                    transaction.add(container, to).commitAllowingStateLoss();
                }
                selectFragment = to;
                fManager.executePendingTransactions();
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like switchFragment but never hides the previous fragment; it also sets selectFragment,
     * which lets switchFragment start working.
     */
    public void addFragment(int container, Fragment to) {
        if (to == null) return;
        try {
            FragmentManager fManager = getSupportFragmentManager();
            if (to.isAdded() || fManager.getFragments().contains(to)) {
                FragmentTransaction transaction =
                        fManager.beginTransaction();
                transaction.show(to).commitAllowingStateLoss();
            } else {
                FragmentTransaction transaction =
                        fManager.beginTransaction();
                transaction.add(container, to).commitAllowingStateLoss();
            }
            selectFragment = to;
            fManager.executePendingTransactions();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every restart but unregistering happens only in onDestroy, so
        // registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        BaseViewModel viewModel = getViewModel();
        if (viewModel != null && !mDefUiObserved) {
            mDefUiObserved = true;
            viewModel.getDefUi().getToastEvent().observe(this, new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    XToastUtils.show(s);
                }
            });
            viewModel.getDefUi().getShowDialog().observe(this, new Observer<String>() {
                @Override
                public void onChanged(String message) {
                    try {
                        if (runnable == null) {
                            runnable = new Runnable() {
                                @Override
                                public void run() {
                                    showDialog();
                                }
                            };
                        }
                        // The loader appears only after getDialog_TIME_OUT_Show, 350 ms by
                        // default, and a dismiss event within that time cancels it. For example,
                        // work ending at 200 ms shows nothing, while work ending at 500 ms shows
                        // the loader at 350 ms and hides it at 500 ms.
                        getHandle().postDelayed(runnable, getDialog_TIME_OUT_Show());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            viewModel.getDefUi().getDisDialog().observe(this, new Observer<Void>() {
                @Override
                public void onChanged(Void aVoid) {
                    try {
                        getHandle().removeCallbacks(runnable);
                        disDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * Created lazily; it is first used from the observers, which run on the main thread.
     */
    private Handler getHandle() {
        if (mHandler == null) mHandler = new Handler();
        return mHandler;
    }

    public long getDialog_TIME_OUT_Show() {
        return 350;
    }

    /**
     * Returning null, the default, means onStart attaches no observers.
     */
    public BaseViewModel getViewModel() {
        return null;
    }

    /**
     * The loader is created on first use and never while the activity is finishing.
     */
    public void showDialog() {
        if (isFinishing()) return;
        if (mIProgressLoader == null) {
            mIProgressLoader = new ProgressDialogLoader(this);
        }
        mIProgressLoader.showLoading();
    }

    public void disDialog() {
        if (isFinishing()) return;
        if (mIProgressLoader != null)
            mIProgressLoader.dismissLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Failures are printed and ignored so they cannot block onResume.
            CameraInit.getInstance().getDataProvider().resetRefreshTokenCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void tokenRefreshSuccess() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadRefreshToken(ReloadPageEvent reloadPageEvent) {
        tokenRefreshSuccess();
    }

    @Override
    protected void onDestroy() {
        // Cleared first so that switchFragment does nothing during teardown; super.onDestroy still
        // runs from the finally block if unregistering throws.
        bActive = false;
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            super.onDestroy();
        }
    }

}
