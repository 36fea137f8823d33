/*
 * Password reset response: BaseVO's fields plus a mobile number, an untyped enumVal and a data
 * object reporting whether the reset succeeded.
 */
package com.calrato.wps.application.entity;

public class ResetPwVO extends BaseVO {
    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    private ResultVO data;

    private Object enumVal;

    public ResultVO getData() {
        return data;
    }

    public void setData(ResultVO data) {
        this.data = data;
    }

    public Object getEnumVal() {
        return enumVal;
    }

    public void setEnumVal(Object enumVal) {
        this.enumVal = enumVal;
    }

    /**
     * A non-static inner class, so creating one in code needs an enclosing ResetPwVO instance, as
     * in vo.new ResultVO().
     */
    public class ResultVO
    {
        public boolean resetPwdRs;

        public boolean isResetPwdRs() {
            return resetPwdRs;
        }

        public void setResetPwdRs(boolean resetPwdRs) {
            this.resetPwdRs = resetPwdRs;
        }
    }
}
