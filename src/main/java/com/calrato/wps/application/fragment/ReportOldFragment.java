/*
 * Shows a list of report items in a three-column grid and lets the user narrow it by keyword or by
 * group, refresh it, or open an item's detail page. Every data request goes through
 * requestReportList to ReportOldViewModel.findDatablockList. The view model answers through
 * LiveData that this fragment observes: one stream swaps between the content and the retry view
 * and feeds ReportAdapter, and the other triggers a redraw. The span lookup and the item click
 * handlers read the view model's getMDataList by adapter position, so that list and the adapter's
 * data must keep the same order. The view model must be obtained before the views, listeners and
 * adapter are set up, because all of them call into it.
 */
package com.calrato.wps.application.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.R;
import com.calrato.wps.application.activity.ReportShowOrEditActivity;
import com.calrato.wps.application.adapter.DataHeaderGroupNameAdapter;
import com.calrato.wps.application.adapter.ReportAdapter;
import com.calrato.wps.application.android_and_js_interface.Utils;
import com.calrato.wps.application.base.TokenRefreshFragment;
import com.calrato.wps.application.base.viewmodel.BaseViewModel;
import com.calrato.wps.application.entity.DataHeaderApplicationBean;
import com.calrato.wps.application.entity.DataHeaderParentEntity;
import com.calrato.wps.application.fragment_home_page.call.FragmentRefresh;
import com.calrato.wps.application.utils.JumpUtils;
import com.calrato.wps.application.utils.StringUtil;
import com.calrato.wps.application.view.MyGridLayoutManager;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * 报表
 */
@NBSInstrumented
public class ReportOldFragment extends TokenRefreshFragment implements View.OnClickListener, FragmentRefresh
{
    /**
     * Public trace handle for the performance instrumentation that wraps this fragment's lifecycle
     * and click callbacks.
     */
    public NBSTraceUnit _nbs_trace;
    private LinearLayout ll_content, ll_empty, ll_header_search;
    private EditText et_search_key_word;
    /**
     * Read only in initView, so a change takes effect only if made before onViewCreated runs.
     */
    public boolean isAddWaterMark = true;//是否加水印 true为加
    /**
     * Built again on every popup opening by createAndSetGroupNameAdapter, so it always refers to
     * the latest popup.
     */
    private DataHeaderGroupNameAdapter applicationGroupNameAdapter;
    private RelativeLayout rl_all;
    private TextView tv_edit_application;//编辑信息汇总
    /**
     * Replaced on every showPopWindow call; the group click handler and bottom_view dismiss
     * whichever popup was created last.
     */
    private PopupWindow popupWindow;
    private ImageView iv_arrow, iv_clear;
    private TextView tv_all;
    /**
     * Created in createAndSetApplicationsAdapter, which runs before the LiveData observers that
     * call it are registered.
     */
    private ReportAdapter adapter;

    private SwipeRefreshLayout swipeLayout;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;

    private RecyclerView rv_applications;
    /**
     * Scoped to this fragment by ViewModelProvider(this), so the same instance and its lists
     * survive configuration changes.
     */
    private ReportOldViewModel reportViewModel;
    private TextView mark_tv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The instrumentation begin and end calls bracket the inflation so that its duration is
        // measured.
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.calrato.wps.application.fragment.ReportOldFragment", container);
        View view = inflater.inflate(R.layout.fragment_report, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.calrato.wps.application.fragment.ReportOldFragment");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Obtained first because initView's refresh and retry listeners and the adapter's span
        // lookup all call into it.
        reportViewModel = new ViewModelProvider(this).get(ReportOldViewModel.class);
        initView(view);
        createAndSetApplicationsAdapter();
        // A null list means the load failed and shows the tap-to-retry view. Any non-null list,
        // even an empty one, shows the content area and leaves edit mode. For example, an empty
        // result gives an empty grid, not the retry view.
        reportViewModel.getMyAppList().observe(getViewLifecycleOwner(), (Observer<List<DataHeaderApplicationBean>>) applicationItemEntities -> {
            try {
                // Stops the pull-to-refresh spinner whenever any result arrives, success or
                // failure, so it never stays spinning after a retry.
                swipeLayout.setRefreshing(false);
                if (applicationItemEntities != null) {
                    ll_content.setVisibility(View.VISIBLE);
                    ll_empty.setVisibility(View.GONE);
                    adapter.setEdit(false);//是否是编辑状态
                    if (applicationItemEntities.size() > 0) {
                        adapter.setNewData(applicationItemEntities);
                    } else {
                        // An empty result is replaced by a new empty list rather than the list the
                        // view model published.
                        adapter.setNewData(new ArrayList<>());
                    }
                } else {
                    ll_content.setVisibility(View.GONE);
                    ll_empty.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Redraws the whole grid only when the published index falls inside the current item
        // count. For example, index 5 with 4 items is ignored.
        reportViewModel.getFindMyDatablockCountLD().observe(getViewLifecycleOwner(), index -> {
            try {
                if (index != null) {
                    if (index < adapter.getItemCount()) {
                        adapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // 设置点击事件
        setOnClickListener();
        // 获取数据
        requestReportList("", "");
        // Asks the framework to dispatch window insets again to the activity's first content
        // child, if it has one, so the insets are recomputed once this fragment's views are in
        // place.
        final ViewGroup decorView = (ViewGroup) getActivity().findViewById(android.R.id.content);
        final View contentView = decorView.getChildAt(0);
        if (contentView != null) {
            ViewCompat.requestApplyInsets(contentView);
        }

        // Each call pairs a translation key with the fallback text used when no translation is
        // found.
        setLanguage(R.id.tv_edit_application, "edit", "编辑");
        setHint(et_search_key_word, "penterKeywords", "请输入关键字");
        setLanguage(R.id.tv_empty_text, "loadFailClickretry", "加载失败，点击重试");
        setLanguage(R.id.tv_all, "all", "全部");
    }

    @Override
    public BaseViewModel getViewModel() {
        // Returns null if called before onViewCreated has run.
        return reportViewModel;
    }

    /**
     * 通过findViewById初始化控件
     *
     * @param view
     */
    private void initView(View view) {
        mark_tv = (TextView) view.findViewById(R.id.mark_tv);
        //多个布局切换
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);
        rv_applications = (RecyclerView) view.findViewById(R.id.rv_applications);
        rl_all = (RelativeLayout) view.findViewById(R.id.rl_all);
        ll_header_search = (LinearLayout) view.findViewById(R.id.ll_header_search);
        iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);
        et_search_key_word = (EditText) view.findViewById(R.id.et_search_key_word);
        tv_edit_application = (TextView) view.findViewById(R.id.tv_edit_application);

        iv_clear = (ImageView) view.findViewById(R.id.iv_clear);
        tv_all = (TextView) view.findViewById(R.id.tv_all);


        // The watermark is drawn onto mark_tv only once, when the view is built.
        if (isAddWaterMark) {
            //添加水印
            Utils.initWaterBg(mark_tv, getActivity());
        }

        /**
         * 空页面点击监听
         */
        ll_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                //获取数据
                requestReportList("", "");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // 刷新监听。
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the group label and reloads without a keyword or group. The search field
                // keeps whatever text it holds.
                tv_all.setText(MyApp.getLanguageChange().getStr("all", "全部"));
                requestReportList("", "");
            }
        });
    }

    private void createAndSetApplicationsAdapter() {
        // Three columns; items of layout type 1 take a full row through the span lookup below.
        gridLayoutManager = new MyGridLayoutManager(getActivity(), 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items whose layout type is 1 span all 3 columns, and every other item spans 1.
                // Any failure, such as a position beyond the view model list, falls back to 1. For
                // example, types [1,0,0,0] give a full-width row followed by a row of three tiles.
                int spanSize = 1;
                try {
                    if (((DataHeaderApplicationBean) reportViewModel.getMDataList().get(position)).getLayountType() == 1) {
                        spanSize = 3;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //当某个位置的item为类型1的时候应该占据GridLayoutManager的一行占3列
                return spanSize;
            };
        });
        rv_applications.setLayoutManager(gridLayoutManager);
        adapter = new ReportAdapter(getActivity());
        adapter.setOnApplicationItemClickListener(new ReportAdapter.OnApplicationItemClickListener() {
            @Override
            public void onItemClick(int position, String dateUnitType) {
                try {
                    // The adapter position indexes the view model list directly, so this depends
                    // on the two lists sharing their order.
                    DataHeaderApplicationBean dataHeaderApplicationBean = (DataHeaderApplicationBean) reportViewModel.getMDataList().get(position);

                    // Only items with a detail URL navigate. The URL is rebuilt from the app's
                    // home URL and the item's current request type before the jump, and the raw
                    // URL is passed along as well.
                    if (!TextUtils.isEmpty(dataHeaderApplicationBean.getDetailUrl())) {
                        String url = dataHeaderApplicationBean.getDetailUrl();
                        int requestType = dataHeaderApplicationBean.getRequestType();
                        JumpUtils.toActivity(getContext(), StringUtil.reSplicingUrl(url, MyApp.instance().getHomeUrl(), String.valueOf(requestType)), url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        adapter.setOnDayItemClickListener(new ReportAdapter.OnDayItemClickListener() {
            @Override
            public void onDayItemClickListener(int position) {
                // Type 0 is sent for the day tab; the week and month tabs below send 1 and 2 for
                // the same position.
                changeRequestType(position, 0);
            }
        });
        adapter.setOnWeekItemClickListener(new ReportAdapter.OnWeekItemClickListener() {
            @Override
            public void onWeekItemClickListener(int position) {
                changeRequestType(position, 1);
            }
        });
        adapter.setOnMonthItemClickListener(new ReportAdapter.OnMonthItemClickListener() {
            @Override
            public void onMonthItemClickListener(int position) {
                changeRequestType(position, 2);
            }
        });
        rv_applications.setAdapter(adapter);

    }

    /**
     * Forwards the tab choice to the view model and swallows any exception, so a bad position
     * cannot crash the click.
     */
    private void changeRequestType(int position, int type) {
        try {
            reportViewModel.changeRequestType(position, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化数据
     */
    private void createAndSetGroupNameAdapter(RecyclerView rv_item_gropname) {
        // A new vertical layout manager is made for each popup, because the popup's RecyclerView
        // is inflated fresh each time.
        linearLayoutManager = new LinearLayoutManager(getContext());
        // 设置RecyclerView 布局
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_item_gropname.setLayoutManager(linearLayoutManager);

        // The adapter and the click handler share this list from the view model. Selection flags
        // are changed on its entities in place, so the checked group persists across popup
        // openings while the view model keeps the same list.
        ArrayList applicationParentEntityList = reportViewModel.getApplicationParentEntityList();
        applicationGroupNameAdapter = new DataHeaderGroupNameAdapter(getActivity(), applicationParentEntityList);
        applicationGroupNameAdapter.setOnApplicationItemClickListener(new DataHeaderGroupNameAdapter.OnApplicationItemClickListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    // Single selection: every checked entry is cleared before the tapped one is
                    // checked.
                    for (int i = 0; i < applicationParentEntityList.size(); i++) {
                        if (((DataHeaderParentEntity) applicationParentEntityList.get(i)).isGroupNameIsChecked()) {
                            ((DataHeaderParentEntity) applicationParentEntityList.get(i)).setGroupNameIsChecked(false);
                        }
                    }

                    ((DataHeaderParentEntity) applicationParentEntityList.get(position)).setGroupNameIsChecked(true);
                    applicationGroupNameAdapter.notifyDataSetChanged();
                    tv_all.setText(((DataHeaderParentEntity) applicationParentEntityList.get(position)).getName());

                    popupWindow.dismiss();
                    Utils.rotateArrow(iv_arrow, true);
                    // Entry 0 means no group filter. Any other entry filters by its name. The
                    // keyword argument is always empty here, so picking a group drops the typed
                    // search.
                    if (position == 0) {
                        requestReportList("", "");
                    } else {
                        requestReportList("", ((DataHeaderParentEntity) applicationParentEntityList.get(position)).getName());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        rv_item_gropname.setAdapter(applicationGroupNameAdapter);

    }

    /**
     * 设置点击事件
     */
    private void setOnClickListener() {
        // These three views are dispatched by id in onClick.
        rl_all.setOnClickListener(this);
        tv_edit_application.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        /**
         * 输入框搜索
         */
        et_search_key_word.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a request. Returning false lets the
                // editor carry on with its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    requestReportList(et_search_key_word.getText().toString(), "");
                    //隐藏软件盘
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard's visibility; it is used here to close
                    // the keyboard after a search.
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }

                return false;
            }
        });
        et_search_key_word.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke sends a new request with the whole current text and resets the
                // group label. The clear icon is shown only while the text is non-empty.
                try {
                    // 根据搜索内容 获取相应数据
                    requestReportList(s.toString(), "");
                    tv_all.setText(MyApp.getLanguageChange().getStr("all", "全部"));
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
            public void afterTextChanged(Editable s) {}
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.calrato.wps.application.fragment.ReportOldFragment");
        super.onResume();
        // Logs the fragment's simple class name each time it resumes.
        Log.e("----onResume", getClass().getSimpleName());
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.calrato.wps.application.fragment.ReportOldFragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        switch (v.getId()) {
            case R.id.rl_all:
                // The arrow is rotated with false on opening and with true when the popup closes,
                // through its dismiss listener or after a group is picked.
                Utils.rotateArrow(iv_arrow, false);
                showPopWindow(ll_header_search);
                break;
            case R.id.tv_edit_application:
                // Opens the report show-or-edit screen; onActivityResultFragment does nothing, so
                // no result from it is handled here.
                Intent intent = new Intent(getActivity(), ReportShowOrEditActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_clear:
                // Setting empty text also fires onTextChanged, which sends its own unfiltered
                // request and hides the clear icon before the explicit request that follows.
                et_search_key_word.setText("");
                requestReportList("", "");
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void netWorkAvailable() {
        super.netWorkAvailable();
        try {
            if (!reportViewModel.isSuccess()) {
                refresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取数据源。
     *
     * @param search_key_word
     */
    public void requestReportList(String search_key_word, String groupName) {
        // Empty strings for both arguments ask for the unfiltered list; the keyword and the group
        // name are passed through unchanged.
        reportViewModel.findDatablockList(search_key_word, groupName);

    }

    public void showPopWindow(View v_shadow) {
        // The popup's layout, list and adapter are rebuilt on every opening, so it always reflects
        // the view model's current group list.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.application_gropname_layout, null);
        RecyclerView rv_item_gropname = (RecyclerView) inflate.findViewById(R.id.rv_application_gropname);
        View bottom_view = (View) inflate.findViewById(R.id.bottom_view);
        createAndSetGroupNameAdapter(rv_item_gropname);
        popupWindow = new PopupWindow(inflate, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // A zero ARGB colour gives a fully transparent background; together with outside
        // touchability, it lets taps outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x0000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(v_shadow);
        // Restores the arrow however the popup closes, whether by an outside tap, by bottom_view
        // or after a group pick.
        popupWindow.setOnDismissListener(() -> Utils.rotateArrow(iv_arrow, true));
        // bottom_view fills the area below the group list, so tapping it closes the popup without
        // changing the filter.
        bottom_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                popupWindow.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void refresh() {
        // Used by the FragmentRefresh contract and by netWorkAvailable; it always reloads without
        // a keyword or group filter.
        requestReportList("", "");
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate so that the whole creation is measured.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(bundle);
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this);
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),
                "com.calrato.wps.application.fragment.ReportOldFragment", this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.calrato.wps.application.fragment.ReportOldFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Passes the visibility change to the instrumentation session before the framework handles
        // it.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

}
