/*
 * Builds the agreement and privacy page addresses from MyApp.instance().getHomeUrl() once, when
 * the class first loads.
 */
package com.calrato.wps.application.login;

import com.calrato.wps.application.MyApp;

public class ProtocolContans {
    public static final String showUserProtocol= MyApp.instance().getHomeUrl() + "/app-static-resouce/#/xhr/userAgreement";   //用户协议
    public static final String showPrivacyProtocol= MyApp.instance().getHomeUrl() + "/app-static-resouce/#/xhr/privacy";     //隐私协议
}
