/*
 * Request body holding an adAccount string, set only in the constructor.
 */
package com.calrato.wps.application.entity;

public class MedalDTO {
    public MedalDTO(String adAccount){
        this.adAccount = adAccount;
    }
    private String adAccount;

}
