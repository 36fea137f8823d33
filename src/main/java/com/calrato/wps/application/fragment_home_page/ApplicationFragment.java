/*
 * Shows the user's applications as a four-column grid that can be searched by keyword or filtered
 * by group, and opens an app's URL when it is tapped. Every trigger funnels into
 * requestApplications: typing, the keyboard search action, picking a group in the drop-down popup,
 * the clear icon, tapping the empty view, pull-to-refresh, the more menu, network recovery and
 * token refresh. requestApplications hands the query to the activity-scoped ApplicationViewModel.
 * Results come back only through the getMyAppList LiveData observer, which chooses between the
 * grid and the empty view. onViewCreated must obtain the view model before building views,
 * adapters and listeners, because all of them read it.
 */
package com.calrato.wps.application.fragment_home_page;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.R;
import com.calrato.wps.application.activity.ApplicationEditActivity;
import com.calrato.wps.application.adapter.ApplicationAdapter;
import com.calrato.wps.application.adapter.ApplicationGroupNameAdapter;
import com.calrato.wps.application.android_and_js_interface.Utils;
import com.calrato.wps.application.base.TokenRefreshFragment;
import com.calrato.wps.application.base.viewmodel.BaseViewModel;
import com.calrato.wps.application.entity.ApplicationItemEntity;
import com.calrato.wps.application.entity.ApplicationParentEntity;
import com.calrato.wps.application.entity.RefreshAPPBadge;
import com.calrato.wps.application.fragment_home_page.call.FragmentRefresh;
import com.calrato.wps.application.home.ApplicationViewModel;
import com.calrato.wps.application.utils.JumpUtils;
import com.calrato.wps.application.utils.StringUtil;
import com.calrato.wps.application.view.MyGridLayoutManager;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 应用列表
 */
@NBSInstrumented
public class ApplicationFragment extends TokenRefreshFragment implements View.OnClickListener, FragmentRefresh {
    /**
     * Public trace handle used by the NBS instrumentation library; nothing in this class reads or
     * writes it.
     */
    public NBSTraceUnit _nbs_trace;
    private TextView mark_tv;
    private LinearLayout ll_empty;

    private TextView tv_edit_application;
    private ImageView iv_arrow;
    private RelativeLayout rl_all;
    private LinearLayout ll_header_search;
    private EditText et_search_key_word;
    private ImageView iv_clear;


    private SwipeRefreshLayout swipeLayout;
    private RecyclerView rv_applications;

    private GridLayoutManager gridLayoutManager;
    private ApplicationAdapter adapter;

    private ApplicationViewModel applicationViewModel;
    private LinearLayoutManager linearLayoutManager;
    private ApplicationGroupNameAdapter applicationGroupNameAdapter;
    /**
     * Replaced by a new PopupWindow each time showPopWindow runs, so the group click handler
     * always dismisses the popup that is currently open.
     */
    private PopupWindow popupWindow;
    private LinearLayout ll_content;
    private TextView tv_all;
    private LinearLayout ll_root;
    private View iv_more;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The NBS session begin and end calls bracket the inflation so the library can time view
        // creation for this class name.
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.calrato.wps.application.fragment_home_page.ApplicationFragment", container);
        View rootView = inflater.inflate(R.layout.fragment_application, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.calrato.wps.application.fragment_home_page.ApplicationFragment");
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoping to the activity means other fragments of the same activity get this same
        // ApplicationViewModel instance and its list.
        applicationViewModel = new ViewModelProvider(getActivity()).get(ApplicationViewModel.class);
        initView(view);
        initData();
        // Observing with the view lifecycle owner detaches the observer when the view is
        // destroyed, so it never touches views that no longer exist.
        applicationViewModel.getMyAppList().observe(getViewLifecycleOwner(), new Observer<List<ApplicationItemEntity>>() {
            @Override
            public void onChanged(List<ApplicationItemEntity> applicationItemEntities) {
                try {
                    if (applicationItemEntities != null){
                            if (applicationItemEntities.size() > 0){
                                rv_applications.setVisibility(View.VISIBLE);
                                ll_empty.setVisibility(View.GONE);
                                // Every non-empty result leaves edit mode before the new rows are
                                // bound.
                                adapter.setIsEdit(false);
                                adapter.setNewData(applicationItemEntities);
                            }else {
                                rv_applications.setVisibility(View.GONE);
                                ll_empty.setVisibility(View.VISIBLE);
                                // An empty but non-null list counts as a successful load, so the
                                // no-data text is shown instead of the retry text.
                                setLanguage(R.id.tv_empty_text,"emptyDataTip","暂无数据");
                            }
                    }else {
                        // A null list is treated as a failed load. The failure view appears only
                        // when the adapter holds no rows yet, so a failed reload keeps the
                        // previously shown apps on screen.
                        if (adapter.mDataList == null || adapter.mDataList.size() == 0){
                            rv_applications.setVisibility(View.GONE);
                            ll_empty.setVisibility(View.VISIBLE);
                            setLanguage(R.id.tv_empty_text,"loadFailClickretry","加载失败，点击重试");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        setOnClickListener();
        // The first load is requested only after all listeners are attached, so its result and any
        // user action are handled from the start.
        requestApplications("", "");

        setLanguage(R.id.tv_edit_application,"edit", "编辑");
        setHint(et_search_key_word,"penterKeywords", "请输入关键字");
        // Starts the empty label on the retry text; the observer overwrites it with the no-data
        // text when a successful load comes back empty.
        setLanguage(R.id.tv_empty_text,"loadFailClickretry","加载失败，点击重试");
        setLanguage(R.id.toolbar_title,"appList","应用列表");
        setLanguage(R.id.tv_all,"all","全部");
    }

    @Override
    public BaseViewModel getViewModel() {
        // Null until onViewCreated has run, since the field is assigned there.
        return applicationViewModel;
    }

    private void initView(View view) {
        ll_root = view.findViewById(R.id.ll_root);
        ll_content = view.findViewById(R.id.ll_content);
        iv_more = view.findViewById(R.id.iv_more);

        ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);
        swipeLayout = view.findViewById(R.id.swipeLayout);
        mark_tv = view.findViewById(R.id.mark_tv);
        rv_applications = view.findViewById(R.id.rv_applications);

        rl_all = view.findViewById(R.id.rl_all);
        ll_header_search = view.findViewById(R.id.ll_header_search);
        iv_arrow = view.findViewById(R.id.iv_arrow);
        et_search_key_word = view.findViewById(R.id.et_search_key_word);
        tv_edit_application = view.findViewById(R.id.tv_edit_application);
        iv_clear = view.findViewById(R.id.iv_clear);
        tv_all = view.findViewById(R.id.tv_all);
        Utils.initWaterBg(mark_tv, this.getActivity());
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // Passes refresh as a callback, so the more menu can trigger a full unfiltered
                // reload.
                showTopMore(getActivity(), v,() -> refresh());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // A global flag decides the header background: a drawable when it is set, a solid color
        // otherwise.
        if(MyApp.isVosPage){
            ll_root.setBackground(getResources().getDrawable(R.drawable.shap_bg_titletop));
        }else {
            ll_root.setBackgroundColor(getResources().getColor(R.color.color397BFF));
        }
    }

    /**
     * When a RefreshAPPBadge event is delivered on the main thread, every row is rebound from the
     * adapter's current data without a new request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshList(RefreshAPPBadge event) {
        try {
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        createAndSetApplicationsAdapter();

        // Pull-to-refresh resets the group label to "all" and reloads unfiltered. The spinner is
        // stopped at once instead of waiting for the result.
        swipeLayout.setOnRefreshListener(() -> {
            try {
                tv_all.setText(MyApp.getLanguageChange().getStr("all", "全部"));
                refresh();
                swipeLayout.setRefreshing(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });


    }


    private void createAndSetApplicationsAdapter() {
        // Four spans per row; normal app items take one span each, so four apps fit in a row.
        gridLayoutManager = new MyGridLayoutManager(getActivity(), 4);
        // 类型为1的条目占满一整行
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                try {
                    // Rows of type 1 take all 4 spans and sit alone on their row; other rows take
                    // 1. For example, a type-1 row followed by five apps gives a full-width row,
                    // then four apps, then one app on the next row. If the lookup throws (null
                    // list or bad position), the row falls back to 1 span.
                    return adapter.mDataList.get(position).getType() == 1 ? 4 : 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 1;
            }
        });
        rv_applications.setLayoutManager(gridLayoutManager);
        adapter = new ApplicationAdapter(getActivity());
        adapter.setOnApplicationItemClickListener(new ApplicationAdapter.OnApplicationItemClickListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    // Only items with a non-empty URL navigate; taps on others do nothing.
                    if (!TextUtils.isEmpty(adapter.mDataList.get(position).getUrl()) && adapter.mDataList.get(position).getUrl().length() > 0) {
                        String url = adapter.mDataList.get(position).getUrl();
                        // The URL is rebuilt against the app's home URL by
                        // StringUtil.reSplicingUrl. The raw URL is also passed as the second
                        // argument.
                        JumpUtils.toActivity(requireActivity(), StringUtil.reSplicingUrl(url, MyApp.instance().getHomeUrl(), null), url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        rv_applications.setAdapter(adapter);
    }

    private void createAndSetGroupNameAdapter(RecyclerView recyclerView) {
        linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The popup rows and their checked flags come from the view model's group list. The click
        // handler below edits that same list object, so the checked state lives on those entities.
        List<ApplicationParentEntity> applicationParentEntityList = applicationViewModel.getApplicationParentEntityList();
        applicationGroupNameAdapter = new ApplicationGroupNameAdapter(getActivity(), applicationParentEntityList);
        applicationGroupNameAdapter.setOnApplicationItemClickListener(new ApplicationGroupNameAdapter.OnApplicationItemClickListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    // Single selection: every checked flag is cleared before the tapped group is
                    // marked, so at most one group is ever checked.
                    for (int i = 0; i < applicationParentEntityList.size(); i++) {
                        if (applicationParentEntityList.get(i).isGroupNameIsChecked()) {
                            applicationParentEntityList.get(i).setGroupNameIsChecked(false);
                        }
                    }
                    applicationParentEntityList.get(position).setGroupNameIsChecked(true);
                    applicationGroupNameAdapter.notifyDataSetChanged();
                    tv_all.setText(applicationParentEntityList.get(position).getGroupName());
                    popupWindow.dismiss();
                    Utils.rotateArrow(iv_arrow, true);
                    // Position 0 is the first group and requests with no group name. Any other
                    // position filters by that group's name. In both cases the keyword is sent as
                    // empty, so picking a group drops the search term from the query.
                    if (position == 0) {
                        requestApplications("", "");
                    } else {
                        requestApplications("", applicationParentEntityList.get(position).getGroupName());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        recyclerView.setAdapter(applicationGroupNameAdapter);
    }

    private void setOnClickListener() {
        rl_all.setOnClickListener(this);
        tv_edit_application.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        et_search_key_word.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action re-queries with the typed text and no group.
                // Returning false leaves the event unconsumed, so the default editor handling
                // still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    try {
                        requestApplications(et_search_key_word.getText().toString(), "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });
        et_search_key_word.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Each text change resets the group label to "all" and re-queries with the
                    // current text. The request fires on every keystroke with no debounce.
                    tv_all.setText(MyApp.getLanguageChange().getStr("all", "全部"));
                    requestApplications(s.toString(), "");
                    // The clear icon is shown only while the box holds text.
                    if (s.toString().length() > 0) {
                        iv_clear.setVisibility(View.VISIBLE);
                    } else {
                        iv_clear.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ll_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view);
                // Tapping the empty or failure view retries with no keyword and no group.
                requestApplications("", "");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        try {
            int id = view.getId();
            if (id == R.id.rl_all) {
                // The arrow is rotated with false when the popup opens; every close path rotates
                // it back with true.
                Utils.rotateArrow(iv_arrow, false);
                showPopWindow(ll_header_search);
            } else if (id == R.id.tv_edit_application) {
                startActivity(new Intent(getActivity(), ApplicationEditActivity.class));
            } else if (id == R.id.iv_clear) {
                // Clearing the text also fires onTextChanged, which already requests the
                // unfiltered list and hides the clear icon before the explicit request below.
                et_search_key_word.setText("");
                requestApplications("", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    @Override
    public void netWorkAvailable() {
        super.netWorkAvailable();
        // Network recovery reloads only when the view model reports that its last load did not
        // succeed.
        if (!applicationViewModel.isSuccess()) {
            refresh();
        }
    }

    /**
     * 请求应用列表
     *
     * @param key 搜索关键字
     */
    public void requestApplications(String key, String groupName) {
        // The result does not come back here; it reaches the screen through the getMyAppList
        // observer. Empty strings for both arguments are what every full reload in this class
        // sends.
        applicationViewModel.findMyApp(key, groupName);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The progress loader comes from the base class and may be null; dismissing it on stop
        // keeps a loading indicator from staying up while the screen is hidden.
        if (mIProgressLoader != null) {
            mIProgressLoader.dismissLoading();
        }
    }

    public void showPopWindow(View displayDownView) {

        // The popup content, its adapter and its layout manager are rebuilt from scratch on every
        // open, so the rows always reflect the view model's current group list.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.application_gropname_layout, null);
        RecyclerView groupNameRecyclerView = contentView.findViewById(R.id.rv_application_gropname);
        View bottomView = contentView.findViewById(R.id.bottom_view);

        createAndSetGroupNameAdapter(groupNameRecyclerView);
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus a non-null background and outside-touchable lets a tap outside the popup
        // or the back key dismiss it. ColorDrawable(0) is fully transparent.
        popupWindow.setFocusable(true);
        // 设置背景可点击
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        // Anchored directly below the search header at full width, sized to its content.
        popupWindow.showAsDropDown(displayDownView);
        // Every way of closing the popup runs this listener, so the arrow is restored even when
        // the user taps outside.
        popupWindow.setOnDismissListener(() -> {
            Utils.rotateArrow(iv_arrow, true);
        });

        // The bottom area of the popup content acts as a close target.
        bottomView.setOnClickListener(v -> {
            NBSActionInstrumentation.onClickEventEnter(v);
            popupWindow.dismiss();
            NBSActionInstrumentation.onClickEventExit();
        });
    }

    @Override
    public void refresh() {
        // Full unfiltered reload, shared by the more menu, pull-to-refresh, network recovery and
        // token refresh.
        requestApplications("", "");
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void tokenRefreshSuccess() {
        // Once the base class reports a refreshed token, the list is reloaded so a request that
        // failed on an expired token is retried.
        refresh();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate so the library covers the whole creation step.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(bundle);
    }

    @Override
    public void onPause() {
        // The NBS calls in the lifecycle methods below report each state change for this class
        // name. The begin and end pairs wrap the super call so its duration is measured.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this);
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.calrato.wps.application.fragment_home_page.ApplicationFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.calrato.wps.application.fragment_home_page.ApplicationFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),
                "com.calrato.wps.application.fragment_home_page.ApplicationFragment", this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.calrato.wps.application.fragment_home_page.ApplicationFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The visibility change is reported to the library before the framework applies it.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
