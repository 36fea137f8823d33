package com.calrato.wps.application.entity;

import java.io.Serializable;

/**
 * Serializable notice data, so it can be passed in an Intent or a Bundle.
 */
public class JiHeResponseBean implements Serializable {
    public String title;
    public String content;
    public String isRead;
    public String phone;
    public String email;
    public String complainUrl;
    public String posterUrl;
    public String suggestUrl;
    public String posterHoldTime;
    /**
     * Defaults to false; the factory below never sets it.
     */
    public boolean posterShow;


    /**
     * Builds a default notice with a fixed title, body and contact fields, and an empty
     * complainUrl. posterUrl, suggestUrl, posterHoldTime and isRead stay null, and posterShow
     * stays false.
     */
    public static JiHeResponseBean getJiHeResponseBean(){
        JiHeResponseBean jiHeResponseBean = new JiHeResponseBean();
        jiHeResponseBean.title = "禁止违规舞弊 提供线索奖励";
        jiHeResponseBean.content = "    宏猫警长倡议，如果您发现身边有违规舞弊的异常情况，请及时反馈审计稽核部，更请在保护自身的前提下，尽可能收集如照片、视频、录音等关键证据，保存第一手的证据非常重要。\n \n" +
                "    公司将对线索提供者的信息完全保密，同时也将对这些正义行为做出感谢：所提交的有价值的稽核线索一经查实，将给予线索提供人（在职、离职均有）1千-2万元不等的现金奖励。如帮助公司及时制止重大损失的，公司还将重奖。同时，公司将及时制止舞弊行为，对违法乱纪者做出处理。";
        jiHeResponseBean.phone = "10000000000";
        jiHeResponseBean.email = "audit@mail.example";
        jiHeResponseBean.complainUrl = "";
        return jiHeResponseBean;

    }


}
