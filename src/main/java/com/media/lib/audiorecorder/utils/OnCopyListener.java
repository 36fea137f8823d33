/*
 * Declares callbacks for a copy operation's progress, completion, error and cancellation, plus an
 * isCancel query that the copying code can check to learn whether to stop.
 */
package com.media.lib.audiorecorder.utils;

public interface OnCopyListener {
    /**
     * 拷贝当前状态
     *
     * @param progress 拷贝进度
     */
    void onCopyProgress(int progress);

    /**
     * 拷贝完成
     *
     * @param filePath 拷贝文件路径
     */
    void onCopyFinish(String filePath);

    /**
     * 拷贝错误
     *
     * @param msg 错误信息
     */
    void onError(String msg);

    /**
     * 取消拷贝
     */
    void onCanceled();

    /**
     * 是否取消
     */
    boolean isCancel();
}
