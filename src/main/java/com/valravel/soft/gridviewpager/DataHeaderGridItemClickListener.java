package com.valravel.soft.gridviewpager;

import com.calrato.wps.application.entity.DataHeaderApplicationBean;

/**
 * 数据头 单项监听事件
 */
public interface DataHeaderGridItemClickListener
{
    /**
     * 监听触发事件
     * @param position 选中的位置
     * @param onlleyCenterColorEntity 当前发生事件的功能
     */
    void click(int position, DataHeaderApplicationBean onlleyCenterColorEntity);
}
