/*
 * Builds the body that describes one recording for upload, copying fields from a stored RecordBean
 * and adding the app version and device details. getInstance is the full path, because the
 * constructor alone sets only the scene fields and the file name.
 */
package com.calrato.wps.application.recorder.bean;

import com.calrato.comm_lib.utils.DeviceUtil;
import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.db.beans.RecordBean;

    public class RecordRequest {
      public   String sceneCode;
      public   String sceneName;
      public   String recordFileName;
        public   String filenameSha1;
       public   String fileSha;
      public    int fileTime;
      public    long recordTime;
       public   String shootDevice;
      public    String appVersion;
      public    String deviceVersion;

        public RecordRequest(String sceneCode, String sceneName, String recordFileName) {
            this.sceneCode = sceneCode;
            this.sceneName = sceneName;
            this.recordFileName = recordFileName;
            // filenameSha1 starts out as the plain file name, and nothing in this class hashes it.
            this.filenameSha1 = recordFileName;

        }

        public static RecordRequest getInstance(RecordBean recordBean) {
            RecordRequest recordRequest = new RecordRequest(recordBean.getScene_code(),recordBean.getScene_name(),recordBean.getFilename());
            try {
                recordRequest.fileSha = recordBean.getFilesha1();
                recordRequest.fileTime = recordBean.getDuration();
                // Falls back to the creation time when no record time was stored. recordTime is a
                // primitive long, so assigning a null Long here would throw on unboxing.
                if(recordBean.getRecordtime()==null){
                    recordRequest.recordTime = recordBean.getCreatedAt();
                } else {
                    recordRequest.recordTime = recordBean.getRecordtime();
                }
                recordRequest.appVersion = DeviceUtil.getVersionName(MyApp.instance());
                recordRequest.shootDevice = "Android;"+DeviceUtil.getPhoneBrand()+";"+DeviceUtil.getPhoneModel();
                recordRequest.deviceVersion = DeviceUtil.getBuildVersion();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return recordRequest;
        }
    }
