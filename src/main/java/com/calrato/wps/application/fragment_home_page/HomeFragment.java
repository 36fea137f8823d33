/*
 * Drives the home tab: once its view exists it binds widgets, gets a HomeViewModel and fires the
 * first loads, and the ViewModel's LiveData streams then push profile, shortcut grid, header
 * applications, data-block cards, medal flag and the aggregate (jihe) entries back into views
 * through the observers registered in obserViewModel. User input such as the day/week/month
 * toggle, swipe-to-refresh and taps, along with EventBus events, calls back into the ViewModel,
 * usually passing the current requestType, so the selected period is state shared by clicks,
 * onResume and refresh(). refresh() is the common reload path for swipe, network recovery and
 * token renewal. Several observers cast the host to MainActivity and write into its views.
 */
package com.calrato.wps.application.fragment_home_page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calrato.wps.application.Constants;
import com.calrato.wps.application.MainActivity;
import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.R;
import com.calrato.wps.application.activity.ApplicationEditActivity;
import com.calrato.wps.application.activity.ChangeEnvironmentActivity;
import com.calrato.wps.application.activity.EntranceGuardActivity;
import com.calrato.wps.application.activity.JhTipActivity;
import com.calrato.wps.application.activity.ReportShowOrEditActivity;
import com.calrato.wps.application.adapter.HeaderApplicationRecyclerViewAdapter;
import com.calrato.wps.application.android_and_js_interface.MessageEvent;
import com.calrato.wps.application.android_and_js_interface.Utils;
import com.calrato.wps.application.base.TokenRefreshFragment;
import com.calrato.wps.application.base.viewmodel.BaseViewModel;
import com.calrato.wps.application.entity.DataHeaderApplicationBean;
import com.calrato.wps.application.entity.HeaderApplicationBean;
import com.calrato.wps.application.entity.JiHeResponseBean;
import com.calrato.wps.application.entity.PersonalInfo;
import com.calrato.wps.application.entity.RefreshAPPBadge;
import com.calrato.wps.application.entity.SkinModel;
import com.calrato.wps.application.fragment_home_page.call.FragmentRefresh;
import com.calrato.wps.application.home.HomeViewModel;
import com.calrato.wps.application.skin.NavigatorNetIconService;
import com.calrato.wps.application.utils.GlideUtils;
import com.calrato.wps.application.utils.JumpUtils;
import com.calrato.wps.application.utils.SettingSPUtils;
import com.calrato.wps.application.utils.StringUtil;
import com.calrato.wps.application.utils.XToastUtils;
import com.calrato.wps.application.view.MyGridLayoutManager;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.valravel.soft.gridviewpager.DataHeaderGridItemClickListener;
import com.valravel.soft.gridviewpager.DataHeaderGridViewPager;
import com.valravel.soft.gridviewpager.GridItemClickListener;
import com.valravel.soft.gridviewpager.GridViewAdapter;
import com.valravel.soft.gridviewpager.GridViewPager;
import com.valravel.soft.gridviewpager.ImageLoader;
import com.valravel.soft.gridviewpager.Model;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.xuexiang.xutil.net.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home tab fragment
 */
@NBSInstrumented
public class HomeFragment extends TokenRefreshFragment implements View.OnClickListener, FragmentRefresh {

    /**
     * Avatar view, looked up by R.id.iv_header; tapping it opens MainActivity's side menu and the
     * profile observer loads the photo into it.
     */
    private ImageView CircleImageView;
    public NBSTraceUnit _nbs_trace;
    private ImageView iv_code;
    private TextView tv_department;
    private TextView tv_user_name;
    public TextView toolbar_title;
    private TextView mark_tv;
    private ImageView iv_srcbg_red;
    /**
     * Complaint entry; only setJihe changes its visibility and click target, based on the cached
     * aggregate response.
     */
    public LinearLayout iv_tojubo;
    /**
     * Suggestion entry; like iv_tojubo it is shown only when the aggregate response carries a
     * non-empty suggestUrl.
     */
    public LinearLayout ll_tongzhi;


    private TextView rl_edit;
    private TextView rl_edit_data_header;
    /**
     * Period toggles for the data-block cards; exactly one is highlighted at a time by
     * changeTextViewStatus.
     */
    private TextView tv_day, tv_week, tv_month, tv_reportdate;
    private RecyclerView rv_header_applications;
    private GridLayoutManager gridLayoutManagerForHeaderApplication;

    /**
     * Adapter for rv_header_applications; it must exist before the header list observer fires,
     * because that observer calls setNewData on it.
     */
    private HeaderApplicationRecyclerViewAdapter headerApplicationRecyclerViewAdapter;


    /***
     * 数字足迹查询使用的标识  0|日  1|周  2|月
     */
    private int requestType = 2;

    private SwipeRefreshLayout swipeLayout;
    /**
     * Paged grid of the user's applications, rebuilt from getMyAppList and redrawn when a
     * RefreshAPPBadge event arrives.
     */
    private GridViewPager mGridViewPager;

    /**
     * Paged grid of data-block cards, rebuilt from getFindMyDatablockLD; a change in the count
     * stream only redraws it.
     */
    private DataHeaderGridViewPager mDataHeaderGridViewPager;

    private ImageView iv_medal;

    /**
     * Scoped to this fragment in onViewCreated, so every method that uses it must run after that
     * point; getViewModel hands the same instance to the base class.
     */
    private HomeViewModel homeViewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Tracing hooks bracket the inflate so the view-creation time is recorded; the begin and
        // end calls must stay paired.
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.calrato.wps.application.fragment_home_page.HomeFragment", container);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.calrato.wps.application.fragment_home_page.HomeFragment");

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A ViewModel scoped to this fragment survives configuration changes, so data already
        // loaded is kept across re-creation of the view.
        homeViewModel = new ViewModelProvider(this).get(HomeViewModel.class);
        // Order matters: initView fills every view field the later steps use, and the adapter is
        // created before observers can deliver the header list.
        initView(view);
        createAndSetHeaderApplicationAdapter();
        setOnClickListener();
        // Requests are fired before the observers are registered; LiveData hands its latest value
        // to a newly active observer, so results that arrive early are still shown.
        onCreateViewRefreshData();
        initCommonApplicationGridViewPager();
        obserViewModel();
        // The popup request runs on first view creation and again inside refresh().
        homeViewModel.getPopupInfo();


    }



    /**
     * Latest non-null aggregate response, set only by the getIsshowJihe observer and never
     * cleared; the click listeners read it when tapped, so they always use the newest response.
     */
    JiHeResponseBean jiHeResponseBean=null;
    /**
     * With no cached response both entries hide whatever ifShow is; with ifShow true each entry
     * shows only if its own URL is non-empty, e.g. complainUrl "a" and suggestUrl "" give a
     * visible iv_tojubo and a hidden ll_tongzhi.
     */
    private void setJihe(boolean ifShow){

        try {

            if (jiHeResponseBean==null){
                iv_tojubo.setVisibility(View.GONE);
                ll_tongzhi.setVisibility(View.GONE);
                return;
            }
            if (ifShow){
                if (!TextUtils.isEmpty(jiHeResponseBean.complainUrl)){
                    iv_tojubo.setVisibility(View.VISIBLE);
                    iv_tojubo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v);
                            try {

                                if (jiHeResponseBean!=null){
                                    // The complaint URL goes through StringUtil.reSplicingUrl with
                                    // the home URL and a null third argument, unlike the
                                    // suggestion link, which is joined by plain concatenation.
                                    String s = StringUtil.reSplicingUrl(jiHeResponseBean.complainUrl, MyApp.instance().getHomeUrl(), null);
                                    JumpUtils.toRoutePage(getContext(),s);
                                }

                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });

                }else{
                    iv_tojubo.setVisibility(View.GONE);

                }

                if (!TextUtils.isEmpty(jiHeResponseBean.suggestUrl)){
                    ll_tongzhi.setVisibility(View.VISIBLE);

                    ll_tongzhi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v);
                            try {
                                if (jiHeResponseBean!=null){
                                    // Plain concatenation, so suggestUrl has to be a path relative
                                    // to the home URL.
                                    JumpUtils.toRoutePage(getContext(),  MyApp.instance().getHomeUrl()+jiHeResponseBean.suggestUrl);

                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }else{
                    ll_tongzhi.setVisibility(View.GONE);

                }

            }else{
                iv_tojubo.setVisibility(View.GONE);
                ll_tongzhi.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    //观察ViewModel状态
    private void obserViewModel(){
        // A non-null list rebuilds the shortcut grid through init; a null value is ignored, so the
        // previous grid stays on screen.
        homeViewModel.getMyAppList().observe(getViewLifecycleOwner(), new Observer<List<Model<String>>>() {
            @Override
            public void onChanged(List<Model<String>> models) {
                if (models!=null){
                    try {
                        mGridViewPager.init(models);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });

        // Mirrors one flag onto two views, the small medal here and MainActivity's iv_medal_big,
        // so both show or hide together.
        homeViewModel.isShowXunZhangLD().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean models) {
                if (models){
                    iv_medal.setVisibility(View.VISIBLE);
                    ((MainActivity)getActivity()).iv_medal_big.setVisibility(View.VISIBLE);
                }else{
                    iv_medal.setVisibility(View.GONE);
                    ((MainActivity)getActivity()).iv_medal_big.setVisibility(View.GONE);

                }
            }
        });

        // This flag and the header-list observer below both set the same visibility, so whichever
        // value arrives last decides it.
        homeViewModel.isShowHeaderLD().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean models) {
                try {
                    if (models){
                        rv_header_applications.setVisibility(View.VISIBLE);
                    }else{
                        rv_header_applications.setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        // A non-null list replaces the adapter data and forces the list visible; null hides it.
        homeViewModel.getMHeaderApplicationDataListLD().observe(getViewLifecycleOwner(), new Observer<ArrayList<HeaderApplicationBean>>() {
            @Override
            public void onChanged(ArrayList<HeaderApplicationBean> models) {
                try {
                    if (models!=null){
                        headerApplicationRecyclerViewAdapter.setNewData(models);
                        rv_header_applications.setVisibility(View.VISIBLE);

                    }else{
                        rv_header_applications.setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        // An empty photo URL skips loading entirely, so the avatar keeps its previous image; a
        // null info object changes nothing.
        homeViewModel.getPersonalInfoLD().observe(getViewLifecycleOwner(), new Observer<PersonalInfo>() {
            @Override
            public void onChanged(PersonalInfo personalInfoVO) {
                if (personalInfoVO != null) {
                    try {
                        if (!TextUtils.isEmpty(personalInfoVO.getCphotoUrl())){
                            // The default head image serves as error, placeholder and fallback,
                            // and the same options are reused for MainActivity's large avatar.
                            RequestOptions options = new RequestOptions()
                                    .error(R.mipmap.ca_head_default)//加载错误之后的错误图
                                    .placeholder(R.mipmap.ca_head_default)//占位图
                                    .fallback(R.mipmap.ca_head_default);


                            //加载网络图片
                            Glide.with(getActivity()).load(personalInfoVO.getCphotoUrl()).apply(options).into(CircleImageView);
                            if (((MainActivity) getActivity()).iv_header_big != null) {
                                Glide.with(getActivity()).load(personalInfoVO.getCphotoUrl()).apply(options).into(((MainActivity) getActivity()).iv_header_big);

                            }
                        }

                        tv_user_name.setText(personalInfoVO.getPersonName());
                        if (((MainActivity) getActivity()).tv_user_name_big != null) {
                            ((MainActivity) getActivity()).tv_user_name_big.setText(personalInfoVO.getPersonName());

                        }
                        if (!TextUtils.isEmpty(personalInfoVO.getBelongOrgName())) {
                            // Commas in the organization path become separators, e.g. "A,B,C" is
                            // shown as "A - B - C" here and on the large view.
                            String s = personalInfoVO.getBelongOrgName().replace(",", " - ");
                            tv_department.setText(s);
                            if (((MainActivity) getActivity()).tv_department_big != null) {
                                ((MainActivity) getActivity()).tv_department_big.setText(s);

                            }
                        }
                        // An empty reportDay hides the tenure line; "120" would be shown as
                        // "在职120天".
                        if (!TextUtils.isEmpty(personalInfoVO.reportDay)) {
                            tv_reportdate.setVisibility(View.VISIBLE);
                            tv_reportdate.setText(String.format("在职%s天", personalInfoVO.reportDay));
                        } else {
                            tv_reportdate.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        //聚合添加 1. 获取jh的加载url
        homeViewModel.getIsshowJihe().observe(getViewLifecycleOwner(), new Observer<JiHeResponseBean>() {
            @Override
            public void onChanged(JiHeResponseBean jiHe) {
                try {

                    // A non-null response is cached first, so setJihe and the click listeners see
                    // it. isRead "0" opens JhTipActivity with the bean as the "data" extra, then
                    // the entries are shown, and a poster is opened too when posterShow is set and
                    // posterUrl is non-empty. Both screens can start from the same response. A
                    // null response hides the entries but keeps the old cache.
                    if (jiHe!=null){
                        jiHeResponseBean=jiHe;
                        if ("0".equals(jiHe.isRead)){
                            Intent intent=new Intent(getContext(), JhTipActivity.class);
                            intent.putExtra("data",jiHe);
                            startActivity(intent);
                        }
                        setJihe(true);

                        if (jiHe.posterShow && !TextUtils.isEmpty(jiHe.posterUrl)){
                            JumpUtils.toJHTip(requireContext(),jiHe.posterUrl);
                        }

                    }else{
                        setJihe(false);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        // A non-null card list rebuilds the data-block grid; null leaves the current cards.
        homeViewModel.getFindMyDatablockLD().observe(getViewLifecycleOwner(), new Observer<List<DataHeaderApplicationBean>>() {
            @Override
            public void onChanged(List<DataHeaderApplicationBean> dataHeaderApplicationBeanlist) {
                if (dataHeaderApplicationBeanlist!=null){
                    try {
                        mDataHeaderGridViewPager.init(dataHeaderApplicationBeanlist);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });

        // The count value is only checked for null; any change just redraws the existing cards
        // without rebuilding them.
        homeViewModel.getFindMyDatablockCountLD().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer personalInfoVO) {
                if (personalInfoVO != null) {
                    try {
                        mDataHeaderGridViewPager.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });



    }

    /**
     * Runs on the main thread for each RefreshAPPBadge event and notifies every page's adapter, so
     * items re-bind from their current models; the casts assume each page is a GridView backed by
     * GridViewAdapter, and any exception is swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshList(RefreshAPPBadge event){
            try {
                List<GridView> pagerList = (List<GridView>) mGridViewPager.getmPagerList();
                for (GridView gridView : pagerList) {
                    GridViewAdapter adapter = (GridViewAdapter) gridView.getAdapter();
                    adapter.notifyDataSetChanged();
                }
            }catch (Exception e){
                e.printStackTrace();
            }


    }

    @Override
    public BaseViewModel getViewModel() {
        // Hands the ViewModel to the TokenRefreshFragment base; it is null until onViewCreated.
        return homeViewModel;
    }

    /**
     * Routes most taps to onClick through this fragment; the swipe and debug handlers below are
     * lambdas of their own.
     */
    private void setOnClickListener() {
        iv_code.setOnClickListener(this);
        rl_edit.setOnClickListener(this);
        rl_edit_data_header.setOnClickListener(this);
        tv_day.setOnClickListener(this);
        tv_week.setOnClickListener(this);
        tv_month.setOnClickListener(this);
        CircleImageView.setOnClickListener(this);
        iv_medal.setOnClickListener(this);

        //设置 刷新控件
        swipeLayout.setOnRefreshListener(() -> {
            // Without a network only a toast is shown; with one, everything reloads and the map
            // config is also fetched, which refresh() alone does not do.
            boolean networkAvailable = NetworkUtils.isNetworkAvailable();
            if (networkAvailable){
                refresh();
                homeViewModel.getMapConfig();
            }else{
                XToastUtils.show("网络不给力，请检查网络后重试");
            }

            // The spinner is stopped at once, not when the requests finish.
            swipeLayout.setRefreshing(false);
        });
        // Debug builds only: a long press on the title opens the environment switch screen;
        // returning false leaves the long click unconsumed.
        if (Constants.isDebug){
            toolbar_title.setOnLongClickListener(view -> {
                startActivity(new Intent(requireContext(), ChangeEnvironmentActivity.class));
                return false;
            });
            // This click handler only records the tap for tracing and does nothing else.
            toolbar_title.setOnClickListener(view1 -> {
                NBSActionInstrumentation.onClickEventEnter(view1);
                NBSActionInstrumentation.onClickEventExit();
            });
        }

    }

    @Override
    public void netWorkAvailable() {
        super.netWorkAvailable();
        try {
            // Reloads on network recovery only when the ViewModel reports its last load as not
            // successful, so a working screen is not fetched twice.
            if (!homeViewModel.isSuccess()){
                refresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initView(View view) {
        iv_tojubo=view.findViewById(R.id.iv_tojubo);
        toolbar_title=view.findViewById(R.id.toolbar_title);
        swipeLayout = view.findViewById(R.id.swipeLayout);
        mark_tv = view.findViewById(R.id.mark_tv);
        rv_header_applications = view.findViewById(R.id.rv_header_applications);
        rl_edit = view.findViewById(R.id.rl_edit);
        rl_edit_data_header = view.findViewById(R.id.rl_edit_data_header);
        tv_day = view.findViewById(R.id.tv_day);
        tv_week = view.findViewById(R.id.tv_week);
        tv_month = view.findViewById(R.id.tv_month);
        tv_reportdate = view.findViewById(R.id.tv_reportdate);
        CircleImageView = view.findViewById(R.id.iv_header);
        tv_user_name = view.findViewById(R.id.tv_user_name);
        tv_department = view.findViewById(R.id.tv_department);
        iv_srcbg_red = view.findViewById(R.id.iv_srcbg_red);
        iv_code = view.findViewById(R.id.iv_code);
        mGridViewPager = view.findViewById(R.id.mGridViewPager);
        mDataHeaderGridViewPager = view.findViewById(R.id.mDataHeaderGridViewPager);

        iv_medal = view.findViewById(R.id.iv_medal);
        ll_tongzhi=view.findViewById(R.id.ll_tongzhi);
        // The title's top margin is set to the status bar height so it sits below the bar; this
        // only applies when its parent is a ConstraintLayout.
        ViewGroup.LayoutParams layoutParams = toolbar_title.getLayoutParams();
        if (layoutParams instanceof ConstraintLayout.LayoutParams){
            ConstraintLayout.LayoutParams lp= (ConstraintLayout.LayoutParams) layoutParams;
            int height = QMUIStatusBarHelper.getStatusbarHeight(requireContext());
            lp.topMargin=height;
        }
        // Month is selected at start, matching requestType 2; this also sets dateUnitType to "2",
        // overriding its "0" initializer.
        changeTextViewStatus(false, false, true);

        // Puts the watermark background on mark_tv.
        Utils.initWaterBg(mark_tv, getActivity());

        //设置皮肤界面
        setSkin();
    }

    /**
     * The skinned background loads only when skin data exists and the skin setting is on;
     * otherwise the layout's own background stays, and any exception is ignored.
     */
    public void setSkin() {
        try {
            SkinModel skinData = NavigatorNetIconService.getInstance().getSkinData();
            if (skinData != null && SettingSPUtils.getInstance().getIsCSkin()) {
                Glide.with(this).load(skinData.getHomePageBottom()).into(iv_srcbg_red);

            }
        } catch (Exception e) {
        }
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.calrato.wps.application.fragment_home_page.HomeFragment");
        super.onResume();
        // Each resume reloads the data blocks for the currently selected period and the top tip,
        // so a return from another screen shows fresh figures.
        homeViewModel.findMyDatablock(false, requestType);

        //更新顶部数据
        refreshTopDataTip();
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.calrato.wps.application.fragment_home_page.HomeFragment");
    }


    /**
     * 创建并设置Header应用的Adapter
     */
    private void createAndSetHeaderApplicationAdapter() {
        //设置采用GridLayoutManager布局管理
        gridLayoutManagerForHeaderApplication = new MyGridLayoutManager(getActivity(), 5);
        // Header applications are laid out five per row.
        rv_header_applications.setLayoutManager(gridLayoutManagerForHeaderApplication);
        //创建Adapter
        headerApplicationRecyclerViewAdapter = new HeaderApplicationRecyclerViewAdapter(getActivity());
        headerApplicationRecyclerViewAdapter.setOnApplicationItemClickListener(new HeaderApplicationRecyclerViewAdapter.OnApplicationItemClickListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    // The position indexes the adapter's own mDataList, and urlSuffix is routed as
                    // is, without the home URL in front.
                    HeaderApplicationBean headerApplicationBean = headerApplicationRecyclerViewAdapter.mDataList.get(position);
                    String urlSuffix = headerApplicationBean.getUrlSuffix();
                    JumpUtils.toRoutePage(getContext(),urlSuffix);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        //设置Adapter到列表上
        rv_header_applications.setAdapter(headerApplicationRecyclerViewAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * 接收编辑完应用列表完成的信息
     *
     * @param messageEvent 提交编辑后的消息
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveCommitEditApplicationEvent(MessageEvent messageEvent) {
        // Both subscribers receive every MessageEvent and filter on fromPage; 33 reloads only the
        // application list.
        if (messageEvent.getFromPage() == 33) {
            homeViewModel.findMyApp();
        }
    }

    /**
     * 接收编辑日报或者月报完成的消息
     *
     * @param messageEvent 提交编辑后的消息
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveCommitEditReportEvent(MessageEvent messageEvent) {
        // 666 reloads the data blocks with the period currently selected.
        if (messageEvent.getFromPage() == 666) {
            homeViewModel.findMyDatablock(false, requestType);
        }
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view);

        int viewId = view.getId();
        // Dispatches by view id; ids not listed fall through to the tracing exit only.
        if (viewId == R.id.rl_edit) {
            //编辑应用页面
            startActivity(new Intent(getActivity(), ApplicationEditActivity.class));
        } else if (viewId == R.id.rl_edit_data_header) {
            //日报月报编辑页面
            startActivity(new Intent(getActivity(), ReportShowOrEditActivity.class));
        } else if (viewId == R.id.tv_day) {
            //日报
            requestType = 0;
            // requestType is updated before the request so later calls from onResume and refresh()
            // keep this period; changeTextViewStatus then updates dateUnitType for the card links.
            homeViewModel.findMyDatablock(false,requestType);
            changeTextViewStatus(true, false, false);
        } else if (viewId == R.id.tv_week) {
            //周报
            requestType = 1;
            homeViewModel.findMyDatablock(false,requestType);
            changeTextViewStatus(false, true, false);
        } else if (viewId == R.id.tv_month) {
            //月报
            requestType = 2;
            homeViewModel.findMyDatablock(false, requestType);
            changeTextViewStatus(false, false, true);
        } else if (viewId == R.id.iv_medal) {
            //勋章
            String url =  MyApp.instance().getHomeUrl() + "/wps-vue/#/medal?adAcount=" + SettingSPUtils.getInstance().getAdAccount();
            // The medal URL is the home URL plus a fixed hash route with the stored account as the
            // adAcount parameter.
            JumpUtils.toRoutePage(getContext(),url);
        } else if (viewId == R.id.iv_header) {
            //头像
            ((MainActivity) getActivity()).showSideSlipMenu();
        } else if (viewId == R.id.iv_code) {
            //门禁码
            startActivity(new Intent(getActivity(), EntranceGuardActivity.class));
        }else if(viewId==R.id.ll_tongzhi){
            //意见建议
            JumpUtils.toRoutePage(getContext(),MyApp.instance().getHomeUrl()+"/mynotice-vue/#/noticelist/noticeOpinion");

        }
        // Pairs with the enter call at the start, so every branch closes its tracing event.
        NBSActionInstrumentation.onClickEventExit();
    }


    /**
     * The selected period as a string, passed as the third argument to reSplicingUrl when a data
     * card is opened; initView sets it to "2" before any tap.
     */
    private String dateUnitType = "0";

    /**
     * The first true flag wins and highlights one toggle while clearing the other two; all false
     * changes nothing. For example (false, true, false) highlights week and sets dateUnitType to
     * "1".
     */
    private void changeTextViewStatus(boolean isDaySelect, boolean isWeekSelect, boolean isMonthSelect) {
        if (isDaySelect) {
            tv_day.setBackgroundResource(R.drawable.shape_data_circle);
            tv_day.setTextColor(getResources().getColor(R.color.colorFFFFFF));
            tv_week.setBackground(null);
            tv_week.setTextColor(getResources().getColor(R.color.mainColor));
            tv_month.setBackground(null);
            tv_month.setTextColor(getResources().getColor(R.color.mainColor));
            dateUnitType = "0";
        } else if (isWeekSelect) {
            tv_week.setBackgroundResource(R.drawable.shape_data_circle);
            tv_week.setTextColor(getResources().getColor(R.color.colorFFFFFF));
            tv_day.setBackground(null);
            tv_day.setTextColor(getResources().getColor(R.color.mainColor));
            tv_month.setBackground(null);
            tv_month.setTextColor(getResources().getColor(R.color.mainColor));
            dateUnitType = "1";
        } else if (isMonthSelect) {
            tv_month.setBackgroundResource(R.drawable.shape_data_circle);
            tv_month.setTextColor(getResources().getColor(R.color.colorFFFFFF));
            tv_day.setBackground(null);
            tv_day.setTextColor(getResources().getColor(R.color.mainColor));
            tv_week.setBackground(null);
            tv_week.setTextColor(getResources().getColor(R.color.mainColor));
            dateUnitType = "2";
        }
    }


    private void refreshTopDataTip() {
        // The false argument is the same one used on every call from this fragment.
        homeViewModel.queryCreateHeaderData(false);
    }

    /**
     * Sets the image loader and click handling for both grids; it runs after the first data
     * request, and the observers only start to deliver once it has run.
     */
    private void initCommonApplicationGridViewPager() {
        //设置图片加载器
        mGridViewPager.setImageLoader(new ImageLoader() {
            @Override
            public void load(Context context, Object resource, ImageView imageView) {
                try {
                    // Each resource is cast to String and treated as an image address.
                    GlideUtils.loadApplication(context, (String) resource, imageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        mGridViewPager.setGridItemClickListener(new GridItemClickListener() {
            @Override
            public void click(int position, Model model) {
                try {
                    String description = model.description;
                    // TextUtils.isEmpty already covers a zero length, so an item without a
                    // description is never opened.
                    if (TextUtils.isEmpty(description)||description.length()<=0){
                        return;
                    }
                    // The description is passed twice: once rebuilt with the home URL and once
                    // unchanged as the second argument.
                    JumpUtils.toActivity(getContext(), StringUtil.reSplicingUrl(description, MyApp.instance().getHomeUrl(), null),description);


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        mDataHeaderGridViewPager.setGridItemClickListener(new DataHeaderGridItemClickListener() {
            @Override
            public void click(int position, DataHeaderApplicationBean dataHeaderApplicationBean) {
                try {
                    // A card with an empty detail URL is not opened.
                    if (TextUtils.isEmpty(dataHeaderApplicationBean.getDetailUrl())||dataHeaderApplicationBean.getDetailUrl().length()<=0){
                        return;
                    }
                    String detailUrl = dataHeaderApplicationBean.getDetailUrl();
                    // Unlike the application grid, the card link carries the current dateUnitType.
                    JumpUtils.toActivity(getContext(), StringUtil.reSplicingUrl(detailUrl, MyApp.instance().getHomeUrl(), dateUnitType),detailUrl);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /***
     *  刷新顶部层级,应用,toptip
     */
    @Override
    public void refresh() {
        // Full reload, a superset of onCreateViewRefreshData that adds the data blocks, top tip
        // and popup; an exception skips every call after the one that threw.
        try {
            //获取最新用户信息
            homeViewModel.queryPersonUnitMsgByAd();
            //首页
            homeViewModel.findListByAdAcount();
            homeViewModel.findMyApp();
            homeViewModel.findMyDatablock(false, requestType);
            //更新顶部数据
            refreshTopDataTip();
            homeViewModel.getPopupInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * The first load fetches only the profile, home list and applications; the data blocks and top
     * tip come from onResume, which follows view creation.
     */
    private void onCreateViewRefreshData() {
        //获取最新用户信息
        homeViewModel.queryPersonUnitMsgByAd();
        //首页
        homeViewModel.findListByAdAcount();
        homeViewModel.findMyApp();
    }

    @Override
    public void tokenRefreshSuccess() {
        // A renewed token triggers a full reload so the requests run again with the new token.
        refresh();
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {

    }

    //    加入打点统计
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole creation is measured.
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
    }

    //    加入打点统计
    @Override
    public void onPause() {
        // Records the pause for tracing before the base class pauses.
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), this);
        super.onPause();
    }

    //    加入打点统计
    @Override
    public void onStart() {
        // The start begin and end calls bracket super.onStart for tracing.
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.calrato.wps.application.fragment_home_page.HomeFragment", this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.calrato.wps.application.fragment_home_page.HomeFragment");

    }

    //    加入打点统计
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Passes the visibility hint to tracing before the base class handles it.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
