/* Stand-in for RxPermissions 0.12 for RxJava 3 (com.tbruyelle.rxpermissions3), which no registry serves: runtime permission requests as Observables. */
package com.tbruyelle.rxpermissions3;

/** The answer to a request: granted, or refused with or without the system's advice to explain why it is needed. */
public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
