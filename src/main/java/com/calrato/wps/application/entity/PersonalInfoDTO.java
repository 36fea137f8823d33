/*
 * Request body of the personal-information query: the AD account, set only in the constructor.
 */
package com.calrato.wps.application.entity;

public class PersonalInfoDTO {
    private String adAccount;

    public PersonalInfoDTO(String adAccount) {
        this.adAccount = adAccount;
    }
}
