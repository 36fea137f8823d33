/*
 * Declares the Retrofit suspend endpoints the app calls for account checks, language data, account
 * sets, version upgrades, the data board and skin settings. Most of them wrap their reply in
 * BaseResult. Callers get an implementation through ApiNetWork and call these methods from
 * coroutines. The two @GET methods that take @Url receive a full address at call time instead of a
 * fixed path. Methods marked with the noToken header send that literal header on every request.
 */
package com.calrato.wps.application.http.api

import com.calrato.wps.application.entity.AccountInfor
import com.calrato.wps.application.entity.CheckUpdateResponseEntity
import com.calrato.wps.application.entity.DataBoardResponse
import com.calrato.wps.application.entity.LangConfigResponse
import com.calrato.wps.application.entity.SkinModel
import com.calrato.wps.application.http.bean.BaseResult
import com.calrato.wps.application.map.LocationConfig
import com.calrato.wps.application.ovs.accounttype.AccountType
import com.calrato.wps.application.update.UpdateTipBean
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Request bodies are either a prebuilt RequestBody or a HashMap that the configured converter
 * serializes. getCurrentLangConfig is the only call whose reply is a bare string map, not a
 * BaseResult, so its result has no success flag to check.
 */
interface OpenApi {

  /**
   * 校验token是否有效
   */
  @Headers("noToken:true")
  @POST("/api-account/api/accountService/verifyUserIsRelogin")
  suspend fun verifyUserIsRelogin(
    @Body rq: RequestBody
  ): BaseResult<AccountInfor>

  /**
   * 定位水印配置
   */
  @POST("/api-account/api/unauth/app/commonConfig")
  suspend fun locationConfig(
    @Body rq: HashMap<String, Any>
  ): BaseResult<LocationConfig>

  /**
   * 获取当前语言数据
   */
  @GET()
  suspend fun getCurrentLangConfig(
    @Url url: String
  ): HashMap<String, String>

  /**
   * 获取最新语言配置
   */
  @POST("/api-account/api/unauth/app/i18n/internationalizationLangConfig")
  suspend fun internationalizationLangConfig(): BaseResult<LangConfigResponse>

  /**
   * 获取当前账号套账列表
   */
  @POST("/api-account/open-api/auth/i18n/getUserAccountSetList")
  suspend fun getUserAccountSetList(): BaseResult<ArrayList<AccountType>>

  /**
   * 切换套账
   */
  @POST("/api-account/open-api/auth/i18n/switchUserAccountSet")
  suspend fun switchUserAccountSet(
    @Body rq: HashMap<String, Any>
  ): BaseResult<Boolean>

  /**
   * 设置语言
   */
  @POST("/api-account/open-api/auth/i18n/setUserCommonLang")
  suspend fun setUserCommonLang(
    @Body rq: HashMap<String, String>
  ): BaseResult<Boolean>

  /**
   * 检查是否需要下载更新
   */
  @Headers("noToken:true")
  @POST("/api-app-manage/version/getVersionUpgradeInfo")
  suspend fun getVersionUpgradeInfo(
    @Body rq: RequestBody
  ): BaseResult<List<CheckUpdateResponseEntity>>

  /**
   * 更新提示
   */
  @Headers("noToken:true")
  @GET()
  suspend fun getUpdateTip(
    @Url url: String
  ): BaseResult<UpdateTipBean>

  /**
   * 获取看板数据
   */
  @POST("/api-u/open-api/unauth/dataBoard/List")
  suspend fun getDataBoardList(): BaseResult<DataBoardResponse>


  /**
   * 获取app皮肤
   */
  @POST("/api-account/open-api/accountService/getAppSkinConfig")
  suspend fun cSkin(
    @Body rq: HashMap<String, String>
  ): BaseResult<SkinModel>

}
