package com.calrato.wps.application.base.webview;

import android.view.KeyEvent;

public interface FragmentKeyDown {
    /**
     * 此接口用于Fragment界面响应按键事件
     *
     * @param keyCode 按键代码
     * @param event   事件
     * @return true：表示该事件已拦截, 由界面自己处理;
     * <p>
     * false：表示未拦截，由HostActivity处理
     */
    boolean onFragmentKeyDown(int keyCode, KeyEvent event);
}
