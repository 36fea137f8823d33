/*
 * Renders one bottom-navigation tab as an inflated icon above a label and reports taps with its
 * stored position and TabBean. The owner must call setTabBean before updateState, which picks the
 * label colour and icon for the selected or unselected state. Colours come from a static array
 * shared by every tab when it is set, otherwise from the bean or fixed resources.
 */
package com.calrato.wps.application.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calrato.wps.application.R;
import com.calrato.wps.application.utils.AnimatorHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * @name :BottomIconView
 */
@NBSInstrumented
public class BottomIconView extends RelativeLayout{
    private Context mContext;
    private ImageView iv_top_icon;
    private TextView tv_tab_name;
    private View tabView;
    private TabBean mTabBean;
    private int mPosition;
    private String url;
    /**
     * Shared by all instances: index 0 is the unselected label colour and index 1 the selected
     * one.
     */
    public static int[] colors;


    public BottomIconView(Context context) {
        this(context, null,0);
    }

    public BottomIconView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BottomIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }


    private void initView() {
        // Inflates with this layout as the parent, so the returned view is this view itself and
        // its click listener covers the whole tab.
        tabView = View.inflate(mContext, R.layout.customtablayout, this);
        tv_tab_name = tabView.findViewById(R.id.tv_tab_name);
        iv_top_icon = tabView.findViewById(R.id.iv_top_icon);
        initListener();
    }


    private void initListener(){
        tabView.setOnClickListener(v1 -> {
            NBSActionInstrumentation.onClickEventEnter(v1);
            // Taps before a listener is set are ignored; the position and bean sent are whatever
            // was last set on this view.
            if (mViewClickListener != null){
                mViewClickListener.onClick(mPosition, mTabBean);
            }
            NBSActionInstrumentation.onClickEventExit();
        });
    }

    OnViewClickListener mViewClickListener;
    public interface OnViewClickListener{
        void onClick(int position, TabBean tabBean);
    }


    /**
     * If reading the bean's selected colour or the resource throws, the catch repeats the choice
     * using fixed selected and unselected resource colours.
     */
    public void updateState(boolean select){
        try {
            if (colors != null) {
                tv_tab_name.setTextColor(select ? colors[1] : colors[0]);
            } else {
                tv_tab_name.setTextColor(select ? mTabBean.selectTvColor : getResources().getColor(R.color.colorBABFC9));
            }
        } catch (Exception e) {
            if (colors != null) {
                tv_tab_name.setTextColor(select ? colors[1] : colors[0]);
            } else {
                tv_tab_name.setTextColor(getResources().getColor(select ? R.color.color1B67FE : R.color.colorBABFC9));
            }
        }

        // Types 1 and 2 use local drawables, with resid[0] for unselected and resid[1] for
        // selected; any other type loads src or srcUsed through Glide.
        if (mTabBean.__type == 1 || mTabBean.__type == 2) {
            //区分本地还是网络
            tv_tab_name.setText(mTabBean.text);
            iv_top_icon.setImageResource(select ? mTabBean.resid[1] : mTabBean.resid[0]);
        } else {
            tv_tab_name.setText(mTabBean.text);
            String normalUrl = mTabBean.src;
            String selectUrl = mTabBean.srcUsed;
            Glide.with(this).load(select ? selectUrl : normalUrl).into(iv_top_icon);
        }
        // Only selection, not deselection, runs AnimatorHelper.scaleView on the icon.
        if (select) {
            AnimatorHelper.scaleView(iv_top_icon, 400L,null);
        }
    }

    public void setTabBean(TabBean tabBean) {
        mTabBean = tabBean;
    }

    public TabBean getTabBean() {
        return mTabBean;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }
    /**
     * Writes the static array, so the colours change for every tab, not just this one.
     */
    public void setColors(int[] colors) {
        BottomIconView.colors = colors;
    }


    public void setViewClickListener(OnViewClickListener viewClickListener){
        this.mViewClickListener = viewClickListener;
    }
}
