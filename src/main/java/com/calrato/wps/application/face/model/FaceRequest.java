/*
 * Builds the parameter set for a face-search login request from the current user held by
 * OpenIdManager plus device data from MyApp and DeviceUtil. Fields with initial values are fixed
 * defaults; getInstance fills the rest in one pass. It first settles which account to use, then
 * derives identifier, search account and push alias from that choice.
 */
package com.calrato.wps.application.face.model;

import android.text.TextUtils;

import com.calrato.comm_lib.utils.DeviceUtil;
import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.entity.UserDTO;
import com.calrato.wps.application.manager.OpenIdManager;

/**
 * 人脸的一些参数
 */

public class FaceRequest {

    public String faceSearchSource = "HCM";
    public String device;
    public String loginIp;
    public int tokenSwitch = 1;
    public String faceSearchAccount;
    public String faceSearchDevice;
    public String faceSearchImage;
    public String faceSearchImageType = "BASE64";
    public String pushRegistrationId;
    public String pushChannel;
    public String source = "ANDROID";
    public String account;
    public String pushAlias;
    public String loginMethodCode;
    public String identifier;
    public String password;
    public String platform = "HCM";
    public String platCode = "HCM";
    public String tenantCode = "TNTHXJF";

    /**
     * getUserDTO() must return a user, because its fields are read below with no null check.
     */
    public  static FaceRequest getInstance(){
        FaceRequest faceRequest=new FaceRequest();

        UserDTO userDTO= OpenIdManager.getInstance().getUserDTO();
        String wechatAccount = OpenIdManager.getInstance().adAccount;//微信，带账号
        // The same UUID serves as both the login device and the face-search device.
        faceRequest.faceSearchDevice=faceRequest.device= MyApp.instance().UUID();
        faceRequest.loginIp= DeviceUtil.getNetIp(MyApp.instance());
        faceRequest.pushChannel="FEHORIZON_CHANNEL";
        faceRequest.loginMethodCode=userDTO.getLoginMethodCode();
        // For wechat and entWechat logins, a non-empty adAccount is written into the UserDTO
        // itself, not just the request, so the identifier step below reads the replaced account.
        if (!TextUtils.isEmpty(wechatAccount)) {
            if ("wechat".equals(faceRequest.loginMethodCode)) {
                userDTO.setAccount(wechatAccount);
            } else if("entWechat".equals(faceRequest.loginMethodCode)){
                userDTO.setAccount(wechatAccount);
            }else if("account".equals(faceRequest.loginMethodCode)){

            }
        }
        // Example: a wechat login with adAccount "x" and no identifier gives identifier = account
        // = "x".
        if(!TextUtils.isEmpty(userDTO.getIdentifier())){
            faceRequest.identifier=userDTO.getIdentifier();
            faceRequest.account=userDTO.getAccount();
        }else{
            faceRequest.identifier=faceRequest.account=userDTO.getAccount();
        }
        // A non-empty adAccount wins here for every login method, including "account".
        if (!TextUtils.isEmpty(wechatAccount)) {
            faceRequest.faceSearchAccount=wechatAccount;
            faceRequest.pushAlias=wechatAccount;
        }else{
            faceRequest.faceSearchAccount=userDTO.getAccount();
            faceRequest.pushAlias=userDTO.getAccount();
        }
        faceRequest.password=userDTO.getPassword();
        faceRequest.pushRegistrationId=MyApp.getRegistrationID();
        return faceRequest;
    }
}
