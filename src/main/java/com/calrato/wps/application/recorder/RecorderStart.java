/*
 * Collects audio recorder launch settings and starts the recorder screen with them.
 * RecorderStartBuilder holds defaults and setters, and build() copies the values into a
 * RecorderStart. That object writes them, under the public key constants, into an Intent for
 * RecorderActivity or a chosen class, or into a Bundle for a fragment. The receiving screen must
 * read the same keys.
 */
package com.calrato.wps.application.recorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrato.wps.application.R;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class RecorderStart implements Serializable {


    /**
     * These names are the extra keys read on the receiving side; renaming one here breaks that
     * lookup.
     */
    public static final String Recorder_rate = "rate", Recorder_Filename = "filename", Recorder_bitrate = "bitrate", Recorder_channelCount = "channelCount", Recorder_type = "type", Recorder_Model = "model", Recorder_limitduration = "limitduration", Recorder_isSelectLocalFile = "isSelectfile", Recorder_path = "path", Recorder_isSelectModel = "isselect";
    /**
     * The default recording limit is 60 * 60 = 3600, in the seconds unit used by setLimitduration.
     */
    public static final int Recorder_limitdurationDefault = 60 * 60;
    private int rate, bitrate, channelCount;
    private String type, path, filename,sceneCode,sceneName;
    private int model, limitduration;
    private boolean isselect;
    /**
     * Set only by the launch methods. It is read right after being set, while the caller still
     * holds the activity, so get() returns it there.
     */
    private WeakReference<Activity> mActivity;

    /**
     * Private, so instances come only from RecorderStartBuilder.build(); the fields are copied
     * once and have no setters.
     */
    private RecorderStart(RecorderStartBuilder recorderStartBuilder) {
        rate = recorderStartBuilder.rate;
        bitrate = recorderStartBuilder.bitrate;
        channelCount = recorderStartBuilder.channelCount;
        type = recorderStartBuilder.type;
        model = recorderStartBuilder.model;
        path = recorderStartBuilder.path;
        limitduration = recorderStartBuilder.limitduration;
        isselect = recorderStartBuilder.isselect;
        sceneCode = recorderStartBuilder.sceneCode;
        sceneName = recorderStartBuilder.sceneName;
        filename = recorderStartBuilder.filename;
    }

    /**
     * 使用RecorderActivity的方式请求录音
     *
     * @param mActivity 调用录音的Activity
     * @param requestEvent 请求码
     */
    public void startActivityForResultByRecorderFragmentActivity(Activity mActivity, int requestEvent) {
        // RecorderActivity is the default target; the other overloads allow another class or a
        // ready-made Intent.
        startActivityForResultByCustomerClass(mActivity, requestEvent, new Intent(mActivity, RecorderActivity.class));
    }

    public void startActivityForResultByCustomerClass(Activity mActivity, int requestEvent, Class clasz) {
        startActivityForResultByCustomerClass(mActivity, requestEvent, new Intent(mActivity, clasz));
    }

    /**
     * Extras are added to the given intent before the activity starts. The zoom animations must be
     * set right after startActivityForResult to apply to this transition.
     */
    public void startActivityForResultByCustomerClass(Activity mActivity, int requestEvent, Intent clasz) {
        this.mActivity = new WeakReference<>(mActivity);
        this.mActivity.get().startActivityForResult(initIntnnt(clasz), requestEvent);
        this.mActivity.get().overridePendingTransition(R.anim.recorder_zoom_enter, R.anim.recorder_zoom_exit);
    }


    /**
     * Starts RecorderActivity without a request code, so no result comes back, and with the
     * default transition.
     */
    public void startActivityCustomerClass(Activity mActivity) {
        this.mActivity = new WeakReference<>(mActivity);
        this.mActivity.get().startActivity(initIntnnt(new Intent(mActivity, RecorderActivity.class)));
    }


    /**
     * fragment启动
     */
    public Bundle getArgumentBundle() {
        // Holds the same values as the Intent for use as fragment arguments; sceneCode and
        // sceneName use literal keys instead of constants.
        Bundle bundle = new Bundle();
        bundle.putInt(Recorder_rate, rate);
        bundle.putInt(Recorder_bitrate, bitrate);
        bundle.putInt(Recorder_channelCount, channelCount);
        bundle.putString(Recorder_type, type);
        bundle.putInt(Recorder_Model, model);
        bundle.putInt(Recorder_limitduration, limitduration);
        bundle.putBoolean(Recorder_isSelectModel, isselect);
        bundle.putString(Recorder_path, path);
        bundle.putString(Recorder_Filename, filename);
        bundle.putString("sceneCode",sceneCode);
        bundle.putString("sceneName",sceneName);
        return bundle;
    }

    /**
     * Modifies the intent it is given and returns that same object, so the caller's intent now
     * carries all the extras.
     */
    public Intent initIntnnt(Intent mIntent) {
        mIntent.putExtra(Recorder_rate, rate);
        mIntent.putExtra(Recorder_bitrate, bitrate);
        mIntent.putExtra(Recorder_channelCount, channelCount);
        mIntent.putExtra(Recorder_type, type);
        mIntent.putExtra(Recorder_Model, model);
        mIntent.putExtra(Recorder_isSelectModel, isselect);
        mIntent.putExtra(Recorder_limitduration, limitduration);
        mIntent.putExtra(Recorder_path, path);
        mIntent.putExtra(Recorder_Filename, filename);
        mIntent.putExtra("sceneCode",sceneCode);
        mIntent.putExtra("sceneName",sceneName);
        return mIntent;
    }

    //静态内部类
    public static class RecorderStartBuilder {
        /**
         * Defaults used when no setter is called: rate 8000, bitrate 12000, one channel, "aac",
         * model 3, a 3600-second limit and isselect true.
         */
        private int rate = 8000, bitrate = 12000, channelCount = 1;
        private String type = "aac";
        private int model = 3, limitduration = RecorderStart.Recorder_limitdurationDefault;
        private boolean isselect = true;
        private String path;
        private String filename;
        private String sceneCode;
        private String sceneName;

        public RecorderStartBuilder setSceneCodeSceneName(String sceneCode,String sceneName){
            this.sceneCode = sceneCode;
            this.sceneName = sceneName;
            return this;
        }

        /**
         * @param path 文件路径可以是在线文件都可以,为空自动录制
         * @return RecorderStartBuilder
         */
        public RecorderStartBuilder setPath(String path) {
            if (TextUtils.isEmpty(path)) {
                this.model = 3;
            } else if (path.toLowerCase().startsWith("http")) {
                this.model = 1;
            } else {
                this.model = 2;
            }
            this.path = path;
            return this;
        }

        public RecorderStartBuilder setFilename(String filename) {
            this.filename = filename;
            return this;
        }

        /**
         * @param rate 录音比例 默认8000
         * @return RecorderStartBuilder
         */
        public RecorderStartBuilder setRate(int rate) {
            this.rate = rate;
            return this;
        }

        /**
         * 是否能获取被选择的状态
         *
         * @return RecorderStartBuilder
         */
        public RecorderStartBuilder setIsSelect(boolean isSelect) {
            this.isselect = isSelect;
            return this;
        }

        /**
         * @param limitduration 录音秒数
         * @return RecorderStartBuilder
         */
        public RecorderStartBuilder setLimitduration(int limitduration) {
            this.limitduration = limitduration;
            return this;
        }

        /**
         * @param bitrate 比例 默认12000
         * @return RecorderStartBuilder
         */
        public RecorderStartBuilder setBitrate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        /**
         * @param channelCount 轨道
         * @return RecorderStartBuilder
         */
        public RecorderStartBuilder setchannelCount(int channelCount) {
            this.channelCount = channelCount;
            return this;
        }

        /**
         * 设置录音文件后缀
         *
         * @param type 录音文件后缀
         * @return RecorderStartBuilder
         */
        public RecorderStartBuilder setFileType(String type) {
            this.type = type;
            return this;
        }


        /**
         * 创建RecorderStart
         *
         * @return RecorderStart
         */
        public RecorderStart build() {
            // The constructor copies every field, so changing the builder later does not affect an
            // instance already built.
            return new RecorderStart(this);
        }


    }
}
