/*
 * Environment name constants: prd, sit, uat and mit.
 */
package com.calrato.wps.application.entity;

public interface DebugType {
    String PRD = "prd";
    String SIT = "sit";
    String UAT = "uat";
    String MIT = "mit";

}
