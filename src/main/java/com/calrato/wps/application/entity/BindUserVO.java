/*
 * Response wrapper from BaseVO whose data holds an AccountInfor.
 */
package com.calrato.wps.application.entity;

public class BindUserVO extends BaseVO {
    private AccountInfor data;
    /**
     * Typed as Object, so any JSON shape can land here and callers must check its type.
     */
    private Object enumVal;

    public AccountInfor getData() {
        return data;
    }

    public void setData(AccountInfor data) {
        this.data = data;
    }

    public Object getEnumVal() {
        return enumVal;
    }

    public void setEnumVal(Object enumVal) {
        this.enumVal = enumVal;
    }
}
