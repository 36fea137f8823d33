/*
 * Shows the screen for managing app shortcuts: a four-column grid of app cells under full-width
 * section titles, filled from AppShutcutViewModel. Loading starts at the end of onCreate, after
 * both LiveData observers are registered. A successful result is pushed into
 * AppShutcutManagerAdapter, and save sends the adapter's selected list back to the view model. The
 * save-completion signal then closes the screen. Cancel requests the list again, so the grid
 * returns to the loaded state.
 */
package com.calrato.wps.application.shutcut;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrato.wps.application.R;
import com.calrato.wps.application.android_and_js_interface.Utils;
import com.calrato.wps.application.base.TokenRefreshActivity;
import com.calrato.wps.application.base.viewmodel.BaseViewModel;
import com.calrato.wps.application.utils.XToastUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

/**
 * @name :AppShutcutManagerActivity
 * @Description :管理应用
 */
@NBSInstrumented
public class AppShutcutManagerActivity extends TokenRefreshActivity implements View.OnClickListener {
    public NBSTraceUnit _nbs_trace;
    private AppShutcutViewModel appShutcutViewModel;

    private TextView title, tv_cancel, tv_save;
    private ImageView back;
    private TextView top_right_tv;
    private RecyclerView content_RecyclerView;

    private AppShutcutManagerAdapter mBottomAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shutcutmanager);
        Utils.setStateBarTranslucent(this);
        Utils.setStateBarColor(this, "#1837B0", 1f, true);
        // The white, light-icon navigation bar is applied only when Utils.isEdgeToEdgeEnabled
        // returns something other than 2.
        if (Utils.isEdgeToEdgeEnabled(this) != 2) {
            Utils.setNavigationBarColor(this,"#ffffff");
            Utils.setLightNavigationBar(this,true);
        }

        // Scoped to this activity; getViewModel below returns this same instance.
        appShutcutViewModel = new ViewModelProvider(this).get(AppShutcutViewModel.class);

        title = findViewById(R.id.top_tittle_tv);
        back = findViewById(R.id.top_left_tv);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_save = findViewById(R.id.tv_save);
        top_right_tv = findViewById(R.id.top_right_tv);
        content_RecyclerView = findViewById(R.id.content_RecyclerView);

        top_right_tv.setVisibility(View.GONE);

        tv_save.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        title.setText("管理应用");

        back.setOnClickListener(v -> {
            NBSActionInstrumentation.onClickEventEnter(v);
            finish();
            NBSActionInstrumentation.onClickEventExit();
        });

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        // Titles span all 4 columns and apps take 1, so a section with 6 apps shows its full-width
        // title, then a row of 4 and a row of 2. The lookup reads mBottomAdapter, which is
        // assigned just below; it is only consulted during layout, after that assignment.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (mBottomAdapter.getItemViewType(position) == AppShutcutItemEntity.TYPE_Title) {
                    return 4;
                }
                return 1;
            }
        });
        content_RecyclerView.setLayoutManager(gridLayoutManager);
        mBottomAdapter = new AppShutcutManagerAdapter();
        content_RecyclerView.setAdapter(mBottomAdapter);

        appShutcutViewModel.getAppShutcutItemEntityList().observe(this, new Observer<AllShutcutData>() {
            @Override
            public void onChanged(AllShutcutData data) {
                // Failed loads are ignored and the grid keeps its current rows. On success the
                // adapter first receives the whole result, then shows allShutcutData as its items.
                if (data.isLoadSuccess) {
                    mBottomAdapter.setInitData(data);
                    mBottomAdapter.setNewInstance(data.allShutcutData);
                }
            }
        });

        // Any emitted count, whatever its value, is treated as a successful save: a toast is shown
        // and the screen closes.
        appShutcutViewModel.getAddCount().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                XToastUtils.show("修改成功");
                finish();
            }
        });
        // Issued last, once the grid, the adapter and both observers are in place.
        appShutcutViewModel.getAppList();
        NBSAppInstrumentation.activityCreateEndIns();

    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        if (v == tv_save) {
            // Passes this activity and the adapter's current selection to the view model; the
            // screen closes only when getAddCount later emits.
            appShutcutViewModel.saveShutcutList(this, mBottomAdapter.getSelectList());
        } else if (v == tv_cancel) {
            // Cancel reloads from the view model instead of closing, which replaces any unsaved
            // edits once the reload succeeds.
            appShutcutViewModel.getAppList();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public BaseViewModel getViewModel() {
        return appShutcutViewModel;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Forwards each touch to the gesture tracing hook before normal dispatch.
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // These lifecycle overrides only bracket the super calls with tracing hooks and add no
        // screen behaviour of their own.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
