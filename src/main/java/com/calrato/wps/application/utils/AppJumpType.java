/*
 * Constants used for screen navigation: a jump key and request/result codes.
 */
package com.calrato.wps.application.utils;

public interface AppJumpType {
    String TO_SCAN = "ScanLearningResources";

    int ChangeAccountTypeActivityRequestCode = 3000;

    int ChangeAccountTypeActivityResultCode = 3001;

}
