/*
 * Shows the user's apps as an editable grid, lets the user toggle each one, and submits the
 * selection. onViewCreated builds the views, adapter and LiveData observers, then calls
 * requestApplicationsFromEdit, which asks ApplicationViewModel.findAppSetupList for data. Results
 * arrive through getMyAppList and either fill the adapter in edit mode or show an empty panel that
 * retries on tap. Item taps flip the checked flag and report the id to the view model. Submit
 * calls batchUpdateMyApp, and a true result posts MessageEvent 33 and closes the activity through
 * the cancel button.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calrato.wps.application.R;
import com.calrato.wps.application.adapter.ApplicationAdapter;
import com.calrato.wps.application.android_and_js_interface.MessageEvent;
import com.calrato.wps.application.android_and_js_interface.Utils;
import com.calrato.wps.application.base.TokenRefreshFragment;
import com.calrato.wps.application.base.viewmodel.BaseViewModel;
import com.calrato.wps.application.entity.ApplicationItemEntity;
import com.calrato.wps.application.home.ApplicationViewModel;
import com.calrato.wps.application.view.MyGridLayoutManager;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 编辑应用列表
 */

@NBSInstrumented
public class ApplicationEditFragment extends TokenRefreshFragment implements View.OnClickListener {

    public NBSTraceUnit _nbs_trace;

    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    private final String TAG = ApplicationEditFragment.this.getClass().getSimpleName();

    private ApplicationAdapter adapter;
    private GridLayoutManager gridLayoutManager;
    private LinearLayout ll_content, ll_empty;
    private TextView mark_tv;

    private RecyclerView rv_applications;

    private TextView tv_commit;
    private TextView tv_cancel;

    private RelativeLayout rl_commit_and_cancel;

    private ApplicationViewModel applicationViewModel;

    private SwipeRefreshLayout swipeLayout;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.calrato.wps.application.fragment.ApplicationEditFragment", container);
        View view = inflater.inflate(R.layout.fragment_application_edit, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.calrato.wps.application.fragment.ApplicationEditFragment");
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scoped to this fragment, so the list and the pending selection last across view
        // re-creation within the fragment.
        applicationViewModel = new ViewModelProvider(this).get(ApplicationViewModel.class);

        initView(view);

        // The adapter must exist before the observers below are registered, because their
        // callbacks use it directly.
        createAndSetApplicationsAdapter();

        applicationViewModel.getMyAppList().observe(getViewLifecycleOwner(), new Observer<List<ApplicationItemEntity>>() {
            @Override
            public void onChanged(List<ApplicationItemEntity> applicationItemEntities) {
                // Three outcomes: a non-empty list fills the grid, null shows the load-failed
                // text, and an empty list shows the no-data text; tapping the panel retries in
                // both of the last two cases.
                if(applicationItemEntities!=null&&applicationItemEntities.size()>0){
                    ll_content.setVisibility(View.VISIBLE);
                    ll_empty.setVisibility(View.GONE);
                    adapter.setIsEdit(true);
                    adapter.setNewData(applicationItemEntities);
                }else{
                    if(applicationItemEntities==null){
                        setLanguage(R.id.tv_empty_text,"loadFailClickretry","加载失败，点击重试");
                    }else{
                        setLanguage(R.id.tv_empty_text,"emptyDataTip","暂无数据");
                    }
                    ll_content.setVisibility(View.GONE);
                    ll_empty.setVisibility(View.VISIBLE);
                }
            }
        });
        applicationViewModel.getBatchUpdateMyAppLD().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean applicationItemEntities) {
                // A null Boolean throws on unboxing here, and the exception is caught below.
                try {
                    if(applicationItemEntities){
                        // The event is posted before cancel is clicked, because that click
                        // finishes the activity through onClick.
                        MessageEvent messageEvent = new MessageEvent(33);
                        EventBus.getDefault().post(messageEvent);
                        tv_cancel.performClick();
                    }else{
                        Log.e(TAG,"提交应用列表失败" );
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        tv_commit.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        // Loading starts only after both click listeners are attached.
        requestApplicationsFromEdit();

        setLanguage(R.id.tv_cancel,"cancel","取消");
        setLanguage(R.id.tv_commit,"submit","提交");
        setLanguage(R.id.tv_empty_text,"loadFailClickretry","加载失败，点击重试");
        setLanguage(R.id.toolbar_title,"appList","应用列表");
    }

    @Override
    public BaseViewModel getViewModel() {
        return applicationViewModel;
    }

    private void initView(View view) {
        ll_content = view.findViewById(R.id.ll_content);
        ll_empty = view.findViewById(R.id.ll_empty);
        mark_tv = view.findViewById(R.id.mark_tv);
        rv_applications = view.findViewById(R.id.rv_applications);
        tv_commit = view.findViewById(R.id.tv_commit);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        rl_commit_and_cancel = view.findViewById(R.id.rl_commit_and_cancel);
        swipeLayout=view.findViewById(R.id.swipeLayout);
        Utils.initWaterBg(mark_tv, getActivity()); //添加水印

        // The commit and cancel bar is always shown, and pull-to-refresh is turned off, so reloads
        // come only from the empty panel, network recovery or opening the screen.
        rl_commit_and_cancel.setVisibility(View.VISIBLE);
        swipeLayout.setEnabled(false);
    }

    private void createAndSetApplicationsAdapter() {
        // Four spans per row; the lookup below decides how many spans each item takes.
        gridLayoutManager = new MyGridLayoutManager(getActivity(), 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 类型为2的应用占一列，其余占满一行
                int spanSize = 4;
                try {
                    // Example: types [1, 2, 2, 2, 2, 2] give a full-width row, then four type-2
                    // items in one row, with the fifth wrapping. A bad position or a missing
                    // adapter keeps the default of 4.
                    int itemType = adapter.mDataList.get(position).getType();
                    if (itemType == 1) {
                        spanSize = 4;
                    } else if (itemType == 2) {
                        spanSize = 1;
                    } else {
                        spanSize = 4;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return spanSize;
            }
        });
        rv_applications.setLayoutManager(gridLayoutManager);
        adapter = new ApplicationAdapter(requireContext());
        adapter.setOnApplicationItemClickListener(new ApplicationAdapter.OnApplicationItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                try {
                    // Flips the checked flag and passes the new state with the id, as a string, so
                    // the view model can add or remove that app.
                    if (adapter.mDataList.get(pos).isChecked()) {
                        adapter.mDataList.get(pos).setChecked(false);
                        applicationViewModel.findAppSetupListId(adapter.mDataList.get(pos).getId()+"",false);
                    } else {
                        adapter.mDataList.get(pos).setChecked(true);
                        applicationViewModel.findAppSetupListId(adapter.mDataList.get(pos).getId()+"",true);
                    }

                    // Commit becomes enabled after any toggle and stays enabled even if the user
                    // toggles an item back.
                    tv_commit.setEnabled(true);
                    tv_commit.setBackground(getResources().getDrawable(R.drawable.shape_commit_button_usable));
                    adapter.notifyDataSetChanged();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        rv_applications.setAdapter(adapter);

        // The empty panel acts as the retry button for failed or empty loads.
        ll_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                requestApplicationsFromEdit();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        int id = v.getId();
        if (id == R.id.tv_commit) {
            // The outcome is not handled here; it arrives through the getBatchUpdateMyAppLD
            // observer.
            applicationViewModel.batchUpdateMyApp();
        } else if (id == R.id.tv_cancel) {
            // Cancel closes the whole hosting activity; the success path also ends up here through
            // performClick.
            getActivity().finish();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void netWorkAvailable() {
        super.netWorkAvailable();
        try {
            if(!applicationViewModel.isSuccess()){//根据标识判断是否需要重新请求
                requestApplicationsFromEdit();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 请求应用列表
     */
    public void requestApplicationsFromEdit() {
        // Single entry point for loading, used on first display, on empty-panel taps and on
        // network recovery.
        applicationViewModel.findAppSetupList();
    }

    @Override
    public void onResume() {
        // The NBS session calls wrap the super call so the resume time is measured around it.
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.calrato.wps.application.fragment.ApplicationEditFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.calrato.wps.application.fragment.ApplicationEditFragment");
    }
    public void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate so that the creation work is included.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(bundle);
    }
    @Override
    public void onPause() {
        // The NBS pause is recorded before the super call, while this fragment is still resumed.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this);
        super.onPause();
    }
    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.calrato.wps.application.fragment.ApplicationEditFragment", this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.calrato.wps.application.fragment.ApplicationEditFragment");
    }
    public void setUserVisibleHint(boolean z) {
        // The visibility change is forwarded to NBS before the framework receives it.
        NBSFragmentSession.setUserVisibleHint(z, getClass().getName());
        super.setUserVisibleHint(z);
    }
}
