/*
 * Screen state for the recorder UI. Codes 0 to 3 cover recording and codes 4 to 6 cover playback,
 * so one field tracks both modes without overlap.
 */
package com.calrato.wps.application.recorder.bean;

public class ViewStatus {
    public int status;

    public static final int Status_Record_idle = 0;
    public static final int Status_Record_Recording = 1;
    public static final int Status_Record_Pause = 2;
    public static final int Status_Record_Finish = 3;

    public static final int Status_Play_idle= 4;
    public static final int Status_Play_playing =5;
    public static final int Status_Play_Pause= 6;

    public ViewStatus(int status){
        this.status = status;
    }
}
