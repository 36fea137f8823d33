/*
 * Carries a person's display data and works out how many whole days have passed since their
 * reportDate.
 */
package com.calrato.wps.application.entity;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PersonalInfo {
    /**
     * 人员名称
     */
    public String personName;
    /**
     * 所在部门
     */
    private String belongOrgName;
    //头像url
    private String cphotoUrl;
    //工号
    public String hcmEmpCode;
    //聘任日期
    public String reportDate;
    //入职时间
    public String reportDay;
    //用户AD账号
    public String adAccId;
    public String cellPhone;

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getBelongOrgName() {
        return belongOrgName;
    }

    public void setBelongOrgName(String belongOrgName) {
        this.belongOrgName = belongOrgName;
    }

    public String getCphotoUrl() {
        return cphotoUrl;
    }

    public void setCphotoUrl(String cphotoUrl) {
        this.cphotoUrl = cphotoUrl;
    }

    /**
     * Cache for getReportDateDay; 0 also means not yet computed, so a true result of 0 is
     * recomputed on every call.
     */
    int  _day=0;
    public int getReportDateDay()
    {
        if(_day==0 && !TextUtils.isEmpty(reportDate))
        {
            try {
                // Parsed in the device's default time zone; a value not in yyyy-MM-dd form throws,
                // is printed and leaves the result 0.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date date = sdf.parse(reportDate);
                // Whole days by truncating division: a reportDate 10 days and 5 hours ago gives
                // 10, and a date in the future gives a negative count.
                _day= (int) ((System.currentTimeMillis() - date.getTime()) / (1000 * 60 * 60 * 24));
            }catch (Exception e){e.printStackTrace();}
        }
        return _day;
    }
}
