/*
 * Base fragment that gives screens a shared set of behaviors: a refresh popup, EventBus handling
 * for network and reload events, a delayed loading dialog driven by an optional view model, and
 * switching between child fragments. The popup's refresh tap and every onResume call
 * resetRefreshTokenCount on the data provider. EventBus registration and the fragmentviewActive
 * and defUiObserved flags follow the view lifecycle: they are set in onViewCreated and onStart and
 * cleared in onDestroyView. Subclasses plug in by overriding getViewModel, tokenRefreshSuccess,
 * netWorkAvailable and getDialog_TIME_OUT_Show. Call addFragment to set the first child before
 * switchFragment.
 */
package com.calrato.wps.application.base;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.CameraInit;
import com.calrato.wps.R;
import com.calrato.wps.application.android_and_js_interface.NetWorkStateChangeEvent;
import com.calrato.wps.application.android_and_js_interface.ReloadPageEvent;
import com.calrato.wps.application.android_and_js_interface.Utils;
import com.calrato.wps.application.base.viewmodel.BaseViewModel;
import com.calrato.wps.application.myinterface.RefreshListener;
import com.calrato.wps.application.utils.XToastUtils;
import com.calrato.wps.application.view.ProgressDialogLoader;
import com.garmedor.BaseLanguageFragment;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 刷新token
 */
public class TokenRefreshFragment extends BaseLanguageFragment {
    /**
     * Loading dialog bound to the hosting activity. The first showDialog call creates it and later
     * calls reuse it, so disDialog does nothing until then.
     */
    public ProgressDialogLoader mIProgressLoader;
    private Handler mHandler;
    /**
     * Creates the handler lazily on first use. It is tied to the main looper, so anything posted
     * through it runs on the UI thread.
     */
    public Handler getMHandler() {
        if (mHandler==null){
            mHandler=new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }


    RefreshListener refreshListener;
    /**
     * Shows a drop-down popup under moreView with one refresh entry. A tap dismisses the popup,
     * resets the refresh-token count and then calls onRefresh; if the listener is null, the tap
     * only dismisses.
     */
    public void showTopMore(Context activity, View moreView, RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        View popView = LayoutInflater.from(activity).inflate(R.layout.ca_layout_popup_view, null, false);
        TextView rl_update = popView.findViewById(R.id.rl_update_page);
        // The last argument makes the popup focusable, so it takes focus while it is shown.
        final PopupWindow popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.setTouchable(true);

        popWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Shifts the popup 60 dp left of the anchor's left edge, converted to pixels for this
        // device.
        popWindow.showAsDropDown(moreView, Utils.dp2px(getContext(), -60.0F), 0);

        setLanguage(rl_update,"Xhr_refresh",R.string.ca_refresh);
        rl_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view);
                popWindow.dismiss();
                if (refreshListener != null) {
                    // A failure in the counter reset is only printed, so the refresh callback
                    // still runs.
                    try {
                        CameraInit.getInstance().getDataProvider().resetRefreshTokenCount();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    refreshListener.onRefresh();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Marks the view as live; switchFragment refuses to run while this is false.
        fragmentviewActive = true;
        // The same fragment instance can create its view again after onDestroyView, and EventBus
        // throws when a subscriber that is already registered registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Returns null by default, which leaves onStart without observers. Subclasses return their
     * view model to get the toast and loading-dialog wiring.
     */
    public BaseViewModel getViewModel() {
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        BaseViewModel viewModel = getViewModel();
        // defUiObserved stops repeated onStart calls from adding duplicate observers. It is
        // cleared in onDestroyView, when observers tied to the old view lifecycle owner are
        // dropped.
        if (viewModel != null && !defUiObserved) {
            defUiObserved = true;
            viewModel.getDefUi().getToastEvent().observe(getViewLifecycleOwner(), new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    XToastUtils.show(s);
                }
            });
            // Show requests are delayed, so the dialog appears only if no dismiss arrives within
            // getDialog_TIME_OUT_Show milliseconds. With the default 350, a dismiss at 200 ms
            // cancels it and nothing flashes, while a dismiss at 500 ms closes a dialog that
            // appeared at 350 ms.
            viewModel.getDefUi().getShowDialog().observe(getViewLifecycleOwner(), new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    try {
                        View view = getView();
                        // One runnable instance is kept so the dismiss observer can cancel exactly
                        // the callback posted here.
                        if (runnable == null) {
                            runnable = new Runnable() {
                                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                                @Override
                                public void run() {
                                    NBSRunnableInstrumentation.preRunMethod(this);
                                    showDialog();
                                    NBSRunnableInstrumentation.sufRunMethod(this);
                                }
                            };
                        }
                        view.postDelayed(runnable, getDialog_TIME_OUT_Show());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            viewModel.getDefUi().getDisDialog().observe(getViewLifecycleOwner(), new Observer<Void>() {
                @Override
                public void onChanged(Void unused) {
                    try {
                        // Cancels a show that is still pending before disDialog closes any dialog
                        // already visible. If the view is gone, the exception is printed and
                        // nothing is dismissed.
                        getView().removeCallbacks(runnable);
                        disDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private boolean defUiObserved = false;

    /**
     * Delay in milliseconds before a requested loading dialog appears; subclasses may override it.
     */
    public long getDialog_TIME_OUT_Show() {
        return 350;
    }

    public Runnable runnable;


    /**
     * Hook run on each ReloadPageEvent while the fragment is registered; empty by default.
     */
    public void tokenRefreshSuccess() {

    }

    /**
     * Hook run when a network change event reports status 101 and the activity is not finishing;
     * empty by default.
     */
    public void netWorkAvailable() {

    }

    /**
     * Delivered on the main thread. The method is final, so subclasses react through
     * netWorkAvailable instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void netWorkChangeEvent(NetWorkStateChangeEvent eventEntity) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // 101: network became available
            if (eventEntity.CurrentNetWorkStatus == 101) {
                netWorkAvailable();
            }
        }
    }

    /* 当前Fragment */
    protected boolean fragmentviewActive = false;
    /**
     * Child fragment shown now. switchFragment needs it set, so addFragment must run first.
     */
    public Fragment selectFragment = null;

    /**
     * Hides the current child and shows to, first adding it into container contentid if the child
     * manager does not hold it yet. It returns unchanged when the view is not live, when to is
     * null or already selected, or when nothing is selected yet.
     */
    public void switchFragment(int contentid, Fragment to) {
        try {
            if (!fragmentviewActive) {
                return;
            }
            if (to == selectFragment || to == null||selectFragment==null) {
                return;
            }
            FragmentManager fragmentManager = getChildFragmentManager();
            if (!to.isAdded() && !fragmentManager.getFragments().contains(to)) {
                FragmentTransaction bt = fragmentManager.beginTransaction();
                if (selectFragment.isAdded()) {
                    bt.hide(selectFragment);
                }
                // commitAllowingStateLoss does not throw if the state is already saved, but the
                // change can then be lost on restore.
                bt.add(contentid, to).commitAllowingStateLoss();
            } else {
                FragmentTransaction bt = fragmentManager.beginTransaction();
                if (selectFragment.isAdded()) {
                    bt.hide(selectFragment);
                }
                bt.show(to).commitAllowingStateLoss();
            }
            selectFragment = to;
            // Runs the transaction now, so a following switch sees to as added and shows it
            // instead of adding it twice.
            fragmentManager.executePendingTransactions();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds or shows to and makes it the selected child without hiding the previous one; use it to
     * set the first child before switchFragment.
     */
    public void addFragment(int contentid, Fragment to) {
        if (to == null) {
            return;
        }
        try {
            FragmentManager fragmentManager = getChildFragmentManager();
            if (!to.isAdded() && !fragmentManager.getFragments().contains(to)) {
                fragmentManager.beginTransaction().add(contentid, to).commitAllowingStateLoss();
            } else {
                fragmentManager.beginTransaction().show(to).commitAllowingStateLoss();
            }
            selectFragment = to;
            fragmentManager.executePendingTransactions();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips when the activity is gone or finishing, since the loader is built on the activity.
     * Exceptions from showing are printed, not thrown.
     */
    public void showDialog() {
        try {
            if (getActivity() == null||getActivity().isFinishing()) {
                return;
            }
            if (mIProgressLoader == null) {
                mIProgressLoader = new ProgressDialogLoader(getActivity());
            }
            mIProgressLoader.showLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like showDialog but sets the message before showing, so a reused loader displays the
     * new text.
     */
    public void showDialog(String message) {
        try {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (mIProgressLoader == null) {
                mIProgressLoader = new ProgressDialogLoader(getActivity());
            }
            mIProgressLoader.updateMessage(message);
            mIProgressLoader.showLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike showDialog, this has no exception guard, so errors from dismissLoading reach the
     * caller.
     */
    public void disDialog() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mIProgressLoader != null) {
            mIProgressLoader.dismissLoading();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Every return to the foreground resets the refresh-token count, the same reset the
            // popup's refresh tap does.
            CameraInit.getInstance().getDataProvider().resetRefreshTokenCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the loader when the fragment stops, so it is not left showing over a hidden
        // screen.
        disDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadRefreshToken(ReloadPageEvent reloadPageEvent) {
        tokenRefreshSuccess();
    }

    @Override
    public void onDestroyView() {
        // Unregistering here pairs with the registration in onViewCreated, so events stop arriving
        // while no view exists.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
        // Both flags reset so the next onViewCreated and onStart redo registration and observer
        // setup.
        fragmentviewActive = false;
        defUiObserved = false;
    }



}
