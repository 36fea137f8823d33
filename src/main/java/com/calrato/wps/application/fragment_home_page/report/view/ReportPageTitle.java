/*
 * A tab title view for a MagicIndicator navigator: it inflates a title layout with an optional top
 * icon, switches text color and bold weight when the navigator reports selection, and scales
 * itself between 0.92 and 1 while tabs are swiped. Colors come from setSelectedColor and
 * setNormalColor and need to be set before the first selection callback.
 */
package com.calrato.wps.application.fragment_home_page.report.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrato.wps.application.R;
import com.luck.picture.lib.utils.DensityUtil;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

public class ReportPageTitle extends FrameLayout implements IMeasurablePagerTitleView {

    /**
     * Smallest scale a title reaches when leavePercent is 1; onLeave and onEnter interpolate
     * between this and 1.
     */
    private float mMinScale = 0.92f;
    private Context context;

    private ImageView iv_topicon;
    private TextView atv_title;
    /**
     * Both colors stay 0, a fully transparent color int, until their setters run.
     */
    protected int mSelectedColor;
    protected int mNormalColor;

    public boolean isshowIcon=false;
    /**
     * When true the title is added with wrap-content width, full height and 16dp margins on each
     * side instead of the FrameLayout default params.
     */
    public boolean guding=false;

    public ReportPageTitle(Context context,boolean isshowIcon) {
        super(context);
        this.context=context;
        this.isshowIcon=isshowIcon;
        // init reads isshowIcon and guding, so both fields are assigned before it runs.
        init();
    }

    public ReportPageTitle(Context context,boolean isshowIcon,boolean guding) {
        super(context);
        this.context=context;
        this.isshowIcon=isshowIcon;
        this.guding=guding;
        init();
    }

    private void init() {
        View view = View.inflate(context, R.layout.ca_watermark_tab_title_layout, null);//设置标题layout
        if (guding){
            FrameLayout.LayoutParams fla=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            fla.leftMargin= DensityUtil.dip2px(context,16f);
            fla.rightMargin=fla.leftMargin;
            addView(view,fla);
        }else {
            addView(view);
        }
        iv_topicon=(ImageView) view.findViewById(R.id.iv_topicon);
        atv_title = (TextView) view.findViewById(R.id.atv_title);

        if (isshowIcon){
            iv_topicon.setVisibility(View.VISIBLE);
        }else {
            iv_topicon.setVisibility(View.GONE);
        }
    }


    @Override
    public void onSelected(int index, int totalCount) {
        //设置颜色
        atv_title.setTextColor(mSelectedColor);
        atv_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));//加粗
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        //设置颜色
        atv_title.setTextColor(mNormalColor);
        atv_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));//正常
    }

    public TextView getTextView(){
       return atv_title;
    }


    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // Scale shrinks linearly with leavePercent: 0.5 gives 1 - 0.08 * 0.5 = 0.96, and 1 gives
        // 0.92.
        setScaleX(1 + (mMinScale - 1) * leavePercent);
        setScaleY(1 + (mMinScale - 1) * leavePercent);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // Mirror of onLeave: enterPercent 0 gives 0.92 and 1 restores full size 1.0.
        setScaleX(mMinScale + (1 - mMinScale) * enterPercent);
        setScaleY(mMinScale + (1 - mMinScale) * enterPercent);
    }

    /**
     * All four content bounds return 0, so a navigator that measures title content to place its
     * indicator receives a zero rect from this view.
     */
    @Override
    public int getContentLeft() {
        return 0;
    }

    @Override
    public int getContentTop() {
        return 0;
    }

    @Override
    public int getContentRight() {
        return 0;
    }

    @Override
    public int getContentBottom() {
        return 0;
    }
}
