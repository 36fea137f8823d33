/*
 * Gathers device environment checks on a background pool thread into a CheckBeanResult and posts
 * it as JSON to the server. getInstance returns one shared instance. startCheck fills a fresh
 * result, then in its finally block clears isChecking, fires and clears callBackCheck, and uploads
 * unless an earlier upload succeeded. isSuspecious later reads the stored result. Callers must set
 * callBackCheck before a run finishes, or they are not notified for that run.
 */
package com.calrato.wps.application.runtime;

import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.http.interceptor.utils.ThreadPoolManager;
import com.calrato.wps.application.utils.HeaderUtil;
import com.calrato.wps.application.utils.SettingSPUtils;
import com.media.runtime.check.CheckHook;
import com.media.runtime.check.CheckRoot;
import com.media.runtime.check.CheckVirtual;
import com.media.runtime.check.EmulatorDetector;
import com.media.runtime.check.protector.EasyProtectorLib;
import com.media.runtime.check.protector.VirtualApkCheckUtil;
import com.media.runtime.scapp.AppInfo;
import com.media.runtime.scapp.AppUtils;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.callback.SimpleCallBack;
import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xutil.net.JsonUtil;

import java.util.List;

public class CheckRunEvn {

    /**
     * Created eagerly when the class loads; the private constructor keeps other code from making
     * more instances.
     */
    public static CheckRunEvn checkRunEvn = new CheckRunEvn();
    public CheckBeanResult checkBeanResult;

    /**
     * Set only in the upload's success callback and never reset. After one successful upload,
     * later checks still run but no longer post.
     */
    boolean isUpload = false;//是否上传成功
    /**
     * Makes startCheck ignore calls while a check is running. It is cleared in finally, so a
     * failed check does not block the next one.
     */
    boolean isChecking = false;//是否检测中

    private CheckRunEvn(){

    };


    public static CheckRunEvn getInstance(){
        return checkRunEvn;
    }

    public void startCheck() {
        if (isChecking){
            return;
        }
        isChecking = true;
        // The field is replaced before the background work starts, so isSuspecious called during a
        // check sees an all-zero result and returns false.
        checkBeanResult = new CheckBeanResult();
        ThreadPoolManager.getInstance().executeTask(
                 new Runnable() {
                     @Override
                     public void run() {
                         try {
                             // The emulator flag is set if either detector reports an emulator;
                             // the second detector runs only when the first says no.
                             boolean isEmulator = EmulatorDetector.isEmulator(MyApp.instance());
                             if (!isEmulator) {
                                 isEmulator = EasyProtectorLib.checkIsRunningInEmulator(MyApp.instance(),null);
                             }

                             if (isEmulator) {
                                 checkBeanResult.isRunVirtualDevice = 1;
                             } else {
                                 checkBeanResult.isRunVirtualDevice = 0;
                             }
                             checkBeanResult.account = SettingSPUtils.getInstance().getAdAccount();
                             if (CheckRoot.isADBOpen(MyApp.instance())) {
                                 checkBeanResult.isDebug = 1;
                             } else {
                                 checkBeanResult.isDebug = 0;
                             }
                             // Always 0; no check feeds this flag.
                             checkBeanResult.isVirtualLocation = 0;
                             if (CheckHook.isHook(MyApp.instance())) {
                                 checkBeanResult.isHook = 1;
                             } else {
                                 checkBeanResult.isHook = 0;
                             }

                             if (CheckVirtual.isRunInVirtual()) {
                                 checkBeanResult.isDoubleVirtualOpen = 1;
                             } else {
                                 checkBeanResult.isDoubleVirtualOpen = 0;
                             }

                             if(VirtualApkCheckUtil.getSingleInstance().checkByPrivateFilePath(MyApp.instance(),null)){
                                   checkBeanResult.isDoubleRunDir = 1;
                             }else{
                                 checkBeanResult.isDoubleRunDir = 0;
                             }

                             if(EasyProtectorLib.checkIsXposedExist()){
                                 checkBeanResult.isXposed = 1;
                             }else{
                                 checkBeanResult.isXposed = 0;
                             }

                             checkBeanResult.filterApp = AppUtils.FilterAppV2(MyApp.instance());

                             // Names are joined with a trailing space each; for example, two apps
                             // A and B give "A B ", and no apps give an empty string.
                             List<AppInfo>  vpnApps = AppUtils.FilterApp(MyApp.instance());
                             StringBuilder builder = new StringBuilder();
                             if (vpnApps!=null&&vpnApps.size()>0){
                                 for (AppInfo vpnApp : vpnApps) {
                                     builder.append(vpnApp.Name+" ");
                                 }

                             }
                             checkBeanResult.isContainsAVDApp = builder.toString();
                             checkBeanResult.isRoot = CheckRoot.isDeviceRooted()?1:0;

                         } catch (Exception e) {
                             // An exception leaves the remaining fields at 0 or null, and the
                             // finally block still reports and uploads that partial result.
                             e.printStackTrace();
                         } finally {
                             isChecking = false;
                             if (callBackCheck != null) {
                                 // Runs on the pool thread, not the main thread, and fires at most
                                 // once per assignment because the reference is cleared.
                                 callBackCheck.checkSuccess();
                                 callBackCheck = null;
                             }
                             if (!isUpload) {
                                 // The same result object supplies both the headers and the JSON
                                 // body. onError is empty, so a failed upload is only tried again
                                 // on the next check.
                                 XHttp.post("/api-ops-mob/mobRecord/insertCheckinRecord")
                                         .headers(HeaderUtil.getGlobalHeader(checkBeanResult , false))//header不支持中文，不允许有特殊字符
                                         .upJson(JsonUtil.toJson(checkBeanResult))
                                         .onMainThread(false)
                                         .keepJson(true)
                                         .execute(new SimpleCallBack<String>() {
                                             @Override
                                             public void onSuccess(String response) {
                                                 isUpload = true;
                                             }

                                             @Override
                                             public void onError(ApiException e) {

                                             }
                                         });
                             }
                         }

                     }
                 });

    }


    /**
     * Returns true when an emulator was detected, the private file path check hit, or FilterAppV2
     * found any app. The debug, hook, virtual-run, Xposed and root flags do not affect it, and
     * with no result yet it returns false.
     */
    public boolean isSuspecious(){
        if (checkBeanResult!=null){
            if (1 == checkBeanResult.isRunVirtualDevice){
                return true;
            }
            if (1 == checkBeanResult.isDoubleRunDir){
                return true;
            }
            if(checkBeanResult.filterApp!=null&&checkBeanResult.filterApp.size()>0){
                return true;
            }
        }
        return false;
    }

    public CallBackCheck  callBackCheck;

    /**
     * Implemented by callers to learn that startCheck finished; it is called even when the checks
     * threw.
     */
    public interface CallBackCheck{
        public  void checkSuccess();
    }
}
