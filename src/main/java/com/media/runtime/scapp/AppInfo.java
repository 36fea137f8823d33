/*
 * Holds an installed package's name, its display label and its version name; toString prints all
 * three fields for logging or display.
 */
package com.media.runtime.scapp;

public class AppInfo {

    public AppInfo(String packageName, String name, String versionName) {
        this.packageName = packageName;
        Name = name;
        this.versionName = versionName;
    }

    public String packageName;
    public String Name;
    public String versionName;

    @Override
    public String toString() {
        return "AppInfo{" +
                "packageName='" + packageName + '\'' +
                ", Name='" + Name + '\'' +
                ", versionName='" + versionName + '\'' +
                '}';
    }
}
