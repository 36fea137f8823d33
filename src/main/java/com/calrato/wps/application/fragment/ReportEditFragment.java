/*
 * Shows an editable grid of report items that the user can tick on or off and then submit as one
 * batch. onViewCreated gets ReportOldViewModel, binds the views, builds the grid and adapter,
 * attaches three LiveData observers and then starts the first load. The view model's data list
 * drives both the adapter contents and the span size of each grid position, so the two must stay
 * index-aligned. Ticking an item flips its checked flag and reports its id to the view model;
 * submitting asks the view model for a batch update. A true result posts MessageEvent 33 on
 * EventBus and closes the host activity through the cancel button.
 */
package com.calrato.wps.application.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.R;
import com.calrato.wps.application.adapter.ReportAdapter;
import com.calrato.wps.application.android_and_js_interface.MessageEvent;
import com.calrato.wps.application.android_and_js_interface.Utils;
import com.calrato.wps.application.base.TokenRefreshFragment;
import com.calrato.wps.application.base.viewmodel.BaseViewModel;
import com.calrato.wps.application.entity.DataHeaderApplicationBean;
import com.calrato.wps.application.view.MyGridLayoutManager;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@NBSInstrumented
public class ReportEditFragment extends TokenRefreshFragment implements View.OnClickListener {

    public NBSTraceUnit _nbs_trace;

    private final String TAG = getClass().getSimpleName();

    private RecyclerView rv_applications;
    private GridLayoutManager gridLayoutManager;
    private ReportAdapter adapter;
    private LinearLayout ll_content;
    private LinearLayout ll_empty;
    private SwipeRefreshLayout swipeLayout;
    private TextView mark_tv;
    // 添加水印
    public boolean isAddWaterMark = true;

    private TextView tv_commit;
    private TextView tv_cancel;
    private RelativeLayout rl_commit_and_cancel;

    /**
     * Created in onViewCreated, so getViewModel and every callback below see null if they run
     * before the view exists.
     */
    private ReportOldViewModel reportViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.calrato.wps.application.fragment.ReportEditFragment", container);
        View view = inflater.inflate(R.layout.fragment_report_edit, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.calrato.wps.application.fragment.ReportEditFragment");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before createAndSetApplicationsAdapter and the observers, because the span
        // lookup, the click listeners and the observers all read this field.
        reportViewModel = new ViewModelProvider(this).get(ReportOldViewModel.class);
        initView(view);
        createAndSetApplicationsAdapter();
        // A null list means the load failed and shows the tap-to-retry view, while any non-null
        // list, even an empty one, shows the content area.
        reportViewModel.getMyAppList().observe(getViewLifecycleOwner(), new Observer<List<DataHeaderApplicationBean>>() {
            @Override
            public void onChanged(List<DataHeaderApplicationBean> applicationItemEntities) {
                try {
                    // Stops the spinner on both outcomes, so a pull-to-refresh never stays
                    // spinning after a failed load.
                    swipeLayout.setRefreshing(false);
                    if (applicationItemEntities != null) {
                        ll_content.setVisibility(View.VISIBLE);
                        ll_empty.setVisibility(View.GONE);

                        // Edit mode is set again on every emission, so each reload keeps the grid
                        // selectable.
                        adapter.setEdit(true);

                        if (applicationItemEntities.size() > 0) {
                            adapter.setNewData(applicationItemEntities);
                        } else {
                            adapter.setNewData(new ArrayList<>());
                        }
                    } else {
                        ll_content.setVisibility(View.GONE);
                        ll_empty.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // A true result means the batch was saved; a null Boolean fails on unboxing and is only
        // printed by the catch below.
        reportViewModel.getBatchUpdateMyAppLD().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean result) {
                try {
                    if (result) {
                        MessageEvent event = new MessageEvent(33);
                        EventBus.getDefault().post(event);
                        // Goes through onClick, so the host activity finishes just as it does when
                        // the user taps cancel.
                        tv_cancel.performClick();
                    } else {
                        Log.e(TAG, "提交应用列表失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Rebuilds the whole grid only when the reported count is below the adapter's current
        // size. For example, a count of 5 with 8 items shown triggers notifyDataSetChanged, while
        // a count of 8 or null does nothing.
        reportViewModel.getFindMyDatablockCountLD().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                try {
                    if(integer != null && integer < adapter.getItemCount()){
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        setOnClickListener();

        // Empty strings are passed for both filters on the first load, the same as on retry and
        // refresh.
        requestReportList("", "");

        setLanguage(R.id.tv_cancel, "cancel", "取消");
        setLanguage(R.id.tv_commit, "submit", "提交");
        setLanguage(R.id.tv_empty_text, "loadFailClickretry", "加载失败，点击重试");
    }

    /**
     * Hands the fragment-scoped model to the base class and returns null until onViewCreated has
     * run.
     */
    @Override
    public BaseViewModel getViewModel() {
        return reportViewModel;
    }

    private void initView(View view) {
        ll_content = view.findViewById(R.id.ll_content);
        swipeLayout = view.findViewById(R.id.swipeLayout);
        ll_empty = view.findViewById(R.id.ll_empty);
        mark_tv = view.findViewById(R.id.mark_tv);
        rv_applications = view.findViewById(R.id.rv_applications);

        tv_commit = view.findViewById(R.id.tv_commit);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        rl_commit_and_cancel = view.findViewById(R.id.rl_commit_and_cancel);

        // isAddWaterMark is public but is read only here, so a change made after the view is
        // created has no effect on the watermark.
        if (isAddWaterMark) { // 添加水印
            Utils.initWaterBg(mark_tv, getActivity());// 显示水印
        }
        // The commit and cancel bar is always shown on this screen.
        rl_commit_and_cancel.setVisibility(View.VISIBLE);
    }

    /**
     * After the network comes back, the list reloads only when the view model reports that the
     * last load did not succeed; any exception, such as a null model before view creation, is
     * swallowed.
     */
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

    private void createAndSetApplicationsAdapter() {
        // The grid has 2 columns when MyApp.isVosPage is set and 3 otherwise.
        gridLayoutManager = new MyGridLayoutManager(getActivity(), MyApp.isVosPage ? 2 : 3);
        // Layout type 1 fills a whole row and type 2 takes one cell; any other type, or a failed
        // lookup, falls back to 3. With 3 columns, a type-1 header followed by three type-2 items
        // gives a header row and then one full row of three.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanCount = 3;// 该项占用的列数，默认是3
                try {
                    // Assumes position indexes getMDataList exactly as the adapter does; an index
                    // out of range is caught and gives the default width.
                    int layountType = reportViewModel.getMDataList().get(position).getLayountType();
                    switch (layountType) {
                        case 1:
                            spanCount = MyApp.isVosPage ? 2 : 3;
                            break;
                        case 2:
                            spanCount = 1;
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return spanCount;
            }
        });
        rv_applications.setLayoutManager(gridLayoutManager);

        adapter = new ReportAdapter(requireContext());
        // Each tap flips the item's checked flag in the view model's list and tells
        // findAppSetupListId whether to add or remove that id, so the list and the selection stay
        // in step.
        adapter.setOnApplicationItemClickListener(new ReportAdapter.OnApplicationItemClickListener() {
            @Override
            public void onItemClick(int position, String hasType) {
                try {
                    if (reportViewModel.getMDataList().get(position).isChecked()) {
                        reportViewModel.getMDataList().get(position).setChecked(false);
                        reportViewModel.findAppSetupListId(reportViewModel.getMDataList().get(position).getId(), false);
                    } else {
                        reportViewModel.getMDataList().get(position).setChecked(true);
                        reportViewModel.findAppSetupListId(reportViewModel.getMDataList().get(position).getId(), true);
                    }

                    // Any toggle enables submit, even one that returns the selection to its
                    // starting state.
                    tv_commit.setEnabled(true);
                    tv_commit.setBackgroundColor(getResources().getColor(R.color.color007AFF));

                    // Only the tapped cell is redrawn; a full refresh is not needed for a single
                    // flag change.
                    adapter.notifyItemChanged(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The day, week and month taps map to request types 0, 1 and 2 for the tapped position,
        // and the view model decides what to reload.
        adapter.setOnDayItemClickListener(new ReportAdapter.OnDayItemClickListener() {
            @Override
            public void onDayItemClickListener(int position) {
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

    private void changeRequestType(int position, int requestType) {
        try {
            reportViewModel.changeRequestType(position, requestType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setOnClickListener() {
        tv_commit.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        // The empty view works as a retry button and repeats the same unfiltered load as the first
        // request.
        ll_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                requestReportList("", "");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Pull-to-refresh uses the same unfiltered reload; the list observer stops the spinner.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        try {
            switch (v.getId()) {
                case R.id.tv_commit:
                    // Only starts the update; the outcome arrives through getBatchUpdateMyAppLD.
                    reportViewModel.batchUpdateMyApp();
                    break;
                case R.id.tv_cancel:
                    // A null activity here throws and is caught, so the tap does nothing.
                    getActivity().finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Passes both filters through to findDatablockList unchanged; every caller in this class
     * passes empty strings.
     */
    public void requestReportList(String categoryName, String applyName) {
        reportViewModel.findDatablockList(categoryName, applyName);
    }

    public void refresh() {
        requestReportList("", "");
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate, so the base class setup is included in the trace.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(bundle);
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this);
        super.onPause();
    }

    @Override
    public void onResume() {
        // The begin and end hooks surround super.onResume, so the base class resume work falls
        // inside the measured span; onStart follows the same pattern.
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.calrato.wps.application.fragment.ReportEditFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.calrato.wps.application.fragment.ReportEditFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.calrato.wps.application.fragment.ReportEditFragment", this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.calrato.wps.application.fragment.ReportEditFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

}
