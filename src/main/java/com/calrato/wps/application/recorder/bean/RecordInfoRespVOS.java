/*
 * A recording stored on the server, as recordInfo/save and searchRecordInfoList return it; the
 * recorder hands a list of them back to its caller as call_back_recorder.
 */
package com.calrato.wps.application.recorder.bean;

public class RecordInfoRespVOS extends RecorderItemBean {
    public String uuid;
    public String recordFileName;
    public String recordUrl;
    public Integer fileTime;
    public Long fileSize;
    public String fileSha;
    public String sceneCode;
    public String sceneName;
    public Long recordTime;
    public String recordTimeStr;

    @Override
    public String toString() {
        return "RecordInfoRespVOS{uuid=" + uuid + ", recordFileName=" + recordFileName + ", recordUrl=" + recordUrl
                + ", fileTime=" + fileTime + ", fileSize=" + fileSize + ", sceneCode=" + sceneCode + "}";
    }
}
