/*
 * Shows a data board. The view model fetches a DataBoardResponse, and the observer either reveals
 * the content area and loads the first board or shows an empty placeholder that retries the fetch
 * when tapped. Boards load in one child NotitleWebviewFragment2, which is created lazily and
 * placed in the loadweb container. Each board URL is URL-encoded and appended as a redirectUrl
 * parameter to the response path, and the token cookie for that host is synced first. The switcher
 * opens a drop-down list of boards, and the chosen one is loaded and remembered in lastPosition.
 * Reconnects and refresh both fetch again, and back presses go to the web fragment first.
 */
package com.calrato.wps.application.fragment_home_page.report;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrato.comm_lib.utils.LogUtil;
import com.calrato.wps.application.R;
import com.calrato.wps.application.adapter.DataBoardAdapter;
import com.calrato.wps.application.base.TokenRefreshFragment;
import com.calrato.wps.application.base.viewmodel.BaseViewModel;
import com.calrato.wps.application.entity.DataBoardResponse;
import com.calrato.wps.application.entity.DataBoardSelectBean;
import com.calrato.wps.application.fragment_home_page.NotitleWebviewFragment2;
import com.calrato.wps.application.fragment_home_page.call.FragmentRefresh;
import com.calrato.wps.application.utils.SettingSPUtils;
import com.calrato.wps.application.utils.StorageUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

@NBSInstrumented
@Deprecated
@SuppressWarnings("all")
public class DataBoardFragment extends TokenRefreshFragment implements View.OnClickListener, FragmentRefresh {
    public NBSTraceUnit _nbs_trace;
     /**
     * 需要分类展示的数据列表
     */
    private DataBoardResponse mDataBoardResponse;
    public static final String TAG = "DataBoardFragment";
    /**
     * ll_content and ll_empty are always toggled as opposites, so exactly one of them is visible
     * after each fetch result.
     */
    private LinearLayout ll_empty,ll_changeurl,ll_content;
    private FrameLayout loadweb;
    private TextView loadurl1;
    /**
     * One child fragment is reused for every board switch. Only getWebFragment creates it, so
     * refresh and backPress, which read the field directly, do nothing before that.
     */
    private NotitleWebviewFragment2 databroardWebViewFragment;
    /**
     * A new popup is built on every showPopWindow call. The item listener dismisses whichever
     * popup this field holds at that moment.
     */
    private PopupWindow popupWindow;
    private LinearLayoutManager linearLayoutManager;
    private DataBoardAdapter dataBoardAdapter;
    /**
     * Index into dataBoardSelectBeanlist of the board that was last loaded. Each new fetch result
     * resets it to 0, and it is used to highlight the selection when the list opens.
     */
    public int lastPosition = 0;
    /**
     * Taken from the latest valid response. Both the adapter and loadItemData index into this
     * list.
     */
    private ArrayList<DataBoardSelectBean> dataBoardSelectBeanlist;
    private DataBoradViewModel dataBoradViewModel;

    /**
     * Only inflates fragment_databoard between the NBS begin and end hooks. View binding happens
     * in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.calrato.wps.application.fragment_home_page.report.DataBoardFragment", container);
        View view = inflater.inflate(R.layout.fragment_databoard, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.calrato.wps.application.fragment_home_page.report.DataBoardFragment");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be assigned before initView, because the retry listener set there calls
        // findDatablockList on it.
        dataBoradViewModel = new ViewModelProvider(this).get(DataBoradViewModel.class);
        initView(view);
        // Bound to the view lifecycle owner, so updates stop after onDestroyView. Each emission
        // replaces mDataBoardResponse, even an unusable one.
        dataBoradViewModel.getDatablockList().observe(getViewLifecycleOwner(), new Observer<DataBoardResponse>() {
            @Override
            public void onChanged(DataBoardResponse mDataBoardResponse) {
                DataBoardFragment.this.mDataBoardResponse = mDataBoardResponse;
                // Content appears only when the response exists, has a non-empty path and has at
                // least one board. Anything else, including a null emission, shows the empty
                // state.
                if(mDataBoardResponse!=null && !TextUtils.isEmpty(mDataBoardResponse.path) &&mDataBoardResponse.dataBoardList!=null && mDataBoardResponse.dataBoardList.size()!=0){
                    ll_content.setVisibility(View.VISIBLE);
                    ll_empty.setVisibility(View.GONE);
                    dataBoardSelectBeanlist = mDataBoardResponse.dataBoardList;
                    // Every fresh result starts again at the first board, so the earlier selection
                    // is not kept. The refresh time is saved only on this branch.
                    loadItemData(0);
                    SettingSPUtils.getInstance().setRefreshData("kabban_refresh_date");
                }else {
                    ll_content.setVisibility(View.GONE);
                    ll_empty.setVisibility(View.VISIBLE);
                }
            }
        });

        // The request is made after the observer is attached, so its result reaches onChanged.
        dataBoradViewModel.findDatablockList();
    }

    /**
     * Gives TokenRefreshFragment this fragment's view model. It is null until onViewCreated runs.
     */
    @Override
    public BaseViewModel getViewModel() {
        return dataBoradViewModel;
    }

    private void initView(View view){
        try {
            loadweb = (FrameLayout) view.findViewById(R.id.loadweb);
            ll_changeurl = (LinearLayout) view.findViewById(R.id.ll_changeurl);
            loadurl1 = (TextView) view.findViewById(R.id.loadurl1);
            ll_empty = (LinearLayout)view.findViewById(R.id.ll_empty);
            ll_content = (LinearLayout)view.findViewById(R.id.ll_content);
            ll_empty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view);
                    dataBoradViewModel.findDatablockList();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            ll_changeurl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view);
                    showPopWindow(ll_changeurl);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // The first call to getWebFragment happens here, so the single child instance is
            // created and attached to loadweb at this point.
            addFragment(R.id.loadweb,getWebFragment());
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Puts a vertical list on the popup's RecyclerView. The adapter is built once and later only
     * receives the current list. The last loaded position is then highlighted.
     */
    private void createAndSetGroupNameAdapter(RecyclerView rv_application_gropname) {
        linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_application_gropname.setLayoutManager(linearLayoutManager);
        if (null == dataBoardAdapter) {
            dataBoardAdapter = new DataBoardAdapter(getActivity(), dataBoardSelectBeanlist);
            //注册Item的点击事件
            dataBoardAdapter.setOnApplicationItemClickListener(new DataBoardAdapter.OnApplicationItemClickListener() {
                @Override
                public void onItemClick(DataBoardSelectBean dataBoardSelect,int position) {
                    //把选中效果反映在UI上
                    try {
                        // Loads the tapped board, which also updates lastPosition, then closes the
                        // popup.
                        loadItemData(position);
                        popupWindow.dismiss();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
        } else {
            dataBoardAdapter.setNewData(dataBoardSelectBeanlist);
        }

        rv_application_gropname.setAdapter(dataBoardAdapter);
        dataBoardAdapter.setSelectIndex(lastPosition);
    }

    /**
     * Example: path "P?a=1" with board URL B gives "P?a=1&redirectUrl=" followed by B URL-encoded
     * in UTF-8, while path "P" gives "P?redirectUrl=" followed by the encoded B.
     */
    private void loadItemData(int position){
        try {
            lastPosition = position;
            // Callers pass 0 or an adapter position. An index out of range throws, and the outer
            // handler catches it.
            if(mDataBoardResponse==null){
                ll_content.setVisibility(View.GONE);
                ll_empty.setVisibility(View.VISIBLE);
                return;
            }
            DataBoardSelectBean dataBoardSelectBean = dataBoardSelectBeanlist.get(position);
            loadurl1.setText(dataBoardSelectBean.boardName);
            // The root path is set before either branch loads, so both branches share it.
            getWebFragment().setRootPath(mDataBoardResponse.path);
            String loadRealUrl = "";
            // An empty path loads the board URL directly, with no cookie sync and no delayed
            // reload.
            if(TextUtils.isEmpty(mDataBoardResponse.path)){
                loadRealUrl = dataBoardSelectBean.boardUrl;
                getWebFragment().loadUrl(loadRealUrl);
            }else {
                loadRealUrl = mDataBoardResponse.path;
                try {
                    //原始url的参数传值
                    loadRealUrl = loadRealUrl+ ( loadRealUrl.contains("?")?"&":"?") + "redirectUrl="+ URLEncoder.encode(dataBoardSelectBean.boardUrl, "UTF-8");
                    try {
                        // Syncs the token cookie for the host of the built URL before loading. If
                        // the URL is malformed, only the sync is skipped and the load still runs.
                        StorageUtils.syncTokenCookieOnlytoken(new URL(loadRealUrl).getHost());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    getWebFragment().loadUrl(loadRealUrl);
                    // A reload runs 300 ms after the load, on the fragment's handler. If the web
                    // view is not ready, the exception is printed and ignored.
                    getMHandler().postDelayed(new Runnable() {
                        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                        @Override
                        public void run() {
                            NBSRunnableInstrumentation.preRunMethod(this);
                            try {
                                getWebFragment().getmWebView().reload();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            NBSRunnableInstrumentation.sufRunMethod(this);
                        }
                    },300);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
            // Logs the URL that was chosen. If encoding failed, this is still the bare path.
            LogUtil.d(TAG,"最终打开的："+loadRealUrl);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a new drop-down under downView each time, full width and as tall as its content. It
     * is focusable and outside-touchable with a transparent background, so a tap outside it or on
     * bottom_view closes it.
     */
    public void showPopWindow(View downView) {
        try {
            View popView = LayoutInflater.from(getContext()).inflate(R.layout.application_gropname_layout, null);
            RecyclerView rv_application_gropname = popView.findViewById(R.id.rv_application_gropname);
            View bottom_view = popView.findViewById(R.id.bottom_view);
            createAndSetGroupNameAdapter(rv_application_gropname);
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setOutsideTouchable(true);
            popupWindow.showAsDropDown(downView);
            bottom_view.setOnClickListener(view -> {
                NBSActionInstrumentation.onClickEventEnter(view);
                popupWindow.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Creates the child lazily with page_type 2 and no finish icon. The arguments are set only at
     * creation, so later calls return the same configured instance.
     */
    public NotitleWebviewFragment2 getWebFragment(){
        if(databroardWebViewFragment==null){
            Bundle bundle = new Bundle();
            bundle.putInt("page_type", 2);
            bundle.putBoolean("is_need_show_finish_icon", false);
            databroardWebViewFragment = new NotitleWebviewFragment2();
            databroardWebViewFragment.setArguments(bundle);
        }
        return databroardWebViewFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.calrato.wps.application.fragment_home_page.report.DataBoardFragment");
        super.onResume();
        Log.e("----onResume", getClass().getSimpleName());
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.calrato.wps.application.fragment_home_page.report.DataBoardFragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void netWorkAvailable() {
        super.netWorkAvailable();
        try {
            // Fetches again only when the view model reports that the last fetch did not succeed,
            // so a working board is not reloaded on every reconnect.
            if(!dataBoradViewModel.isSuccess()){
                refresh();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Delegates to the web fragment only while it exists and is visible. Otherwise, or on any
     * exception, it returns false so the caller handles back itself.
     */
    public boolean backPress() {
        try {
            if(databroardWebViewFragment!=null&&databroardWebViewFragment.isVisible()){
                return databroardWebViewFragment.backPress();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void refresh() {
        // Does nothing before the web fragment exists. Otherwise it saves the refresh time and
        // fetches again, and the observer then reloads the first board.
        if (databroardWebViewFragment != null) {
            SettingSPUtils.getInstance().setRefreshData("kabban_refresh_date");
            dataBoradViewModel.findDatablockList();
        }
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate. The other lifecycle overrides wrap their super
        // calls in matching NBS hooks the same way.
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
                "com.calrato.wps.application.fragment_home_page.report.DataBoardFragment", this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.calrato.wps.application.fragment_home_page.report.DataBoardFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
