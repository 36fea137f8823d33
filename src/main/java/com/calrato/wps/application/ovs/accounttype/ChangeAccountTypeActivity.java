/*
 * Screen that lists account sets and lets the user switch to one. onCreate gets the ViewModel and
 * then calls initView, which sets up an adapter and observes two LiveData streams from it: a list
 * stream that fills the list or shows the retry view, and a Boolean stream that ends the screen
 * with a result. Pull-to-refresh, a tap on the empty view and the first load all call
 * getAccountList(). Choosing a row comes back through the SelectAccountType callback and goes to
 * the ViewModel with its position. NBS trace hooks wrap the lifecycle and input methods.
 */
package com.calrato.wps.application.ovs.accounttype;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calrato.comm_lib.utils.StatusBarUtil;
import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.R;
import com.calrato.wps.application.android_and_js_interface.Utils;
import com.calrato.wps.application.base.TokenRefreshActivity;
import com.calrato.wps.application.base.viewmodel.BaseViewModel;
import com.calrato.wps.application.utils.AppJumpType;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;

/**
 * The NBS agent uses the annotation and the _nbs_trace field to trace this activity; they play no
 * part in the screen's own logic.
 */
@NBSInstrumented
public class ChangeAccountTypeActivity extends TokenRefreshActivity implements View.OnClickListener , AccountTypeListAapter.SelectAccountType {

    public NBSTraceUnit _nbs_trace;
    private ChangeAccountTypeViewModel changeAccountTypeViewModel;
    private ImageView ivBack, iv_go_to_home, iv_finish,iv_more;
    private TextView toolbar_title;
    private SwipeRefreshLayout swipeLayout;
    private RecyclerView rv_account_list;
    private CardView cv_account_list;
    private LinearLayout ll_empty;
    /**
     * This adapter is created in initView, and it calls back into this activity when a row is
     * chosen.
     */
    private AccountTypeListAapter accountTypeListAapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole creation is measured;
        // activityCreateEndIns at the end of the method closes that measurement.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_account_type);
        StatusBarUtil.transparencyBar(this);
        // The status bar spacer needs the content view, so this call runs only after
        // setContentView.
        StatusBarUtil.setStatusBarHeight((LinearLayout) findViewById(R.id.ll_status_bar));
        // The ViewModel must exist before initView, because initView subscribes to its LiveData
        // and starts the first load.
        changeAccountTypeViewModel = new ViewModelProvider(this).get(ChangeAccountTypeViewModel.class);
        // The navigation bar is set to white with dark icons, except when the helper returns 2.
        if(Utils.isEdgeToEdgeEnabled(this)!=2){
            Utils.setNavigationBarColor(this, "#ffffff");
            Utils.setLightNavigationBar(this, true);
        }
        initView();
        initListener();
        Utils.showActivity(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }


    private void initListener() {
        // Only the back icon gets a listener, which is why this runs after initView assigns
        // ivBack; the other toolbar icons are hidden.
        ivBack.setOnClickListener(this);
    }

    @Override
    public BaseViewModel getViewModel() {
        return changeAccountTypeViewModel;
    }

    private void initView() {
        toolbar_title = findViewById(R.id.toolbar_title);
        ivBack = findViewById(R.id.iv_back);
        iv_go_to_home = findViewById(R.id.iv_go_to_home);
        iv_finish = findViewById(R.id.iv_finish);
        iv_more = findViewById(R.id.iv_more);
        swipeLayout = findViewById(R.id.swipeLayout);
        rv_account_list = findViewById(R.id.rv_account_list);
        cv_account_list = findViewById(R.id.cv_account_list);
        ll_empty = findViewById(R.id.ll_empty);
        // The title and the empty text come from the language table, with the Chinese string as
        // the fallback when no translation is found.
        toolbar_title.setText(MyApp.getLanguageChange().getStr("switchAccount", "切换账套"));
        iv_finish.setVisibility(View.GONE);
        iv_go_to_home.setVisibility(View.GONE);
        iv_more.setVisibility(View.GONE);

        rv_account_list.setLayoutManager(new LinearLayoutManager(this));
        accountTypeListAapter = new AccountTypeListAapter();
        accountTypeListAapter.setSelectAccountType(this);
        rv_account_list.setAdapter(accountTypeListAapter);
        // A non-null list replaces the adapter contents and shows the card; a null list hides the
        // card and shows the tap-to-retry view. In both cases the refresh spinner is stopped, so a
        // pull-to-refresh always ends once this stream emits.
        changeAccountTypeViewModel.getMapLocationConfigLD().observe(this, new Observer<ArrayList<AccountType>>() {
            @Override
            public void onChanged(ArrayList<AccountType> accountTypes) {
              if(accountTypes!=null){
                cv_account_list.setVisibility(View.VISIBLE);
                ll_empty.setVisibility(View.GONE);
                accountTypeListAapter.setNewInstance(accountTypes);
              }else {
                  cv_account_list.setVisibility(View.GONE);
                  ll_empty.setVisibility(View.VISIBLE);
              }
                swipeLayout.setRefreshing(false);
            }
        });

        // When the ViewModel reports true after a switch, the screen closes with the switch's result code
        // for the caller. A false value leaves the screen open.
        changeAccountTypeViewModel.getAccountSetCodeLD().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
               if(aBoolean){
                   setResult(AppJumpType.ChangeAccountTypeActivityResultCode);
                   finish();
               }
            }
        });
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                changeAccountTypeViewModel.getAccountList();
            }
        });

        ll_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view);
                changeAccountTypeViewModel.getAccountList();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The first load starts here, after both observers are registered, so its result is not
        // missed.
        changeAccountTypeViewModel.getAccountList();

        setLanguage(R.id.tv_empty_text, "loadFailClickretry","加载失败，点击重试");
    }


    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        if (view.getId() == R.id.iv_back) {
            finish();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 选中切换账套
     */
    @Override
    public void selectAccountType(AccountType e, int position) {
        // Goes to the two-argument getAccountList overload with the chosen item and its adapter
        // position. The outcome arrives later through getAccountSetCodeLD.
        changeAccountTypeViewModel.getAccountList(e,position);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The touch event is handed to the NBS gesture hook first, then dispatched as usual.
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The NBS state monitor is told before super.onStart, and the start instrumentation ends
        // after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
