/*
 * Request body holding an int dateUnitType, set only in the constructor.
 */
package com.calrato.wps.application.entity;

public class CountsDTO {
    public CountsDTO(int dateUnitType){
        this.dateUnitType = dateUnitType;
    }
    private int dateUnitType;

}
