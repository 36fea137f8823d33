/*
 * Carries app update state: setDialogUpdateTip fills the download, description, version and force
 * flag and marks the dialog to be shown, while setShowDialog and setTipMsg adjust display
 * separately, and toString prints every field.
 */
package com.calrato.wps.application.home;

public class UpdateTip {
    public String downloadUrl;
    public String updateDescription;
    public String buildVersion;
    public int forceFlag;
    /**
     * isShowTip has no setter here and stays false unless assigned directly.
     */
    public boolean isShowTip;
    public boolean isShowDialog;
    public String tipMsg;



    public void setDialogUpdateTip(String downloadUrl, String updateDescription, String buildVersion, int forceFlag){
        this.downloadUrl=downloadUrl;
        this.updateDescription=updateDescription;
        this.buildVersion=buildVersion;
        this.forceFlag=forceFlag;
        this.isShowDialog=true;
    }

    public void setShowDialog(boolean showDialog) {
        this.isShowDialog=showDialog;
    }

    public void setTipMsg(String msg) {
        this.tipMsg=msg;
    }

    @Override
    public String toString() {
        return "UpdateTip{" +
                "downloadUrl='" + downloadUrl + '\'' +
                ", updateDescription='" + updateDescription + '\'' +
                ", buildVersion='" + buildVersion + '\'' +
                ", forceFlag=" + forceFlag +
                ", isShowTip=" + isShowTip +
                ", isShowDialog=" + isShowDialog +
                ", tipMsg='" + tipMsg + '\'' +
                '}';
    }
}
