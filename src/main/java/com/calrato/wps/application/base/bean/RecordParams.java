/*
 * Plain holder for recording settings. One constructor fills the path, file name and maximum
 * duration, the other the scene code and name, and every field left out stays null or 0.
 */
package com.calrato.wps.application.base.bean;

public class RecordParams {
    public String url;//保存的本地路径
    public String fileName;//保存的文件名字
    public int maxduration;//支持的视频最大时长
    
    public String sceneCode;
    public String sceneName;

    public RecordParams() {
    }

    public RecordParams(String url, String fileName, int maxduration) {
        this.url = url;
        this.fileName = fileName;
        this.maxduration = maxduration;
    }

    public RecordParams(String sceneCode, String sceneName) {
        this.sceneCode = sceneCode;
        this.sceneName = sceneName;
    }
}
