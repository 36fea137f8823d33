/*
 * Verification response wrapper: BaseVO's fields plus a VerificationAccountInfor payload in data.
 */
package com.calrato.wps.application.entity;

public class VerificationUserVO extends BaseVO {

    private VerificationAccountInfor data;

    public VerificationAccountInfor getData() {
        return data;
    }

    public void setData(VerificationAccountInfor data) {
        this.data = data;
    }
}
