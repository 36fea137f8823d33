/*
 * Declares the home-screen calls: personal info, app and data-block lists, badges and pending-item
 * flags, VPN and popup info, video records and archived records. Every method is a suspend
 * Retrofit call, and all but badgeGet are POSTs. The Gson converter parses each reply into
 * BaseResult of the named type. userCurrent is the exception: its body is parsed straight into
 * UserRoles. Paths start with a slash, so they resolve from the host root of the base URL.
 */
package com.calrato.wps.application.http.api

import com.calrato.wps.application.entity.ApplicationParentEntity
import com.calrato.wps.application.entity.CommonApplicationEntity
import com.calrato.wps.application.entity.DataHeaderApplicationBean
import com.calrato.wps.application.entity.DataHeaderParentEntity
import com.calrato.wps.application.entity.JiHeResponseBean
import com.calrato.wps.application.entity.MedalEntity
import com.calrato.wps.application.entity.PersonalInfo
import com.calrato.wps.application.entity.UploadImageModel
import com.calrato.wps.application.entity.UserRoles
import com.calrato.wps.application.entity.VPNBean
import com.calrato.wps.application.fragment_home_page.report.bean.AppBean
import com.calrato.wps.application.fragment_home_page.report.bean.MenuAppRequest
import com.calrato.wps.application.fragment_home_page.report.bean.MenuBean
import com.calrato.wps.application.http.bean.BaseResult
import com.calrato.wps.application.recorder.bean.RecordlistResponse
import com.calrato.wps.application.video.list.bean.UpdateVideoRequest

import java.util.ArrayList
import java.util.HashMap

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface HomeApi {


    //获取个人信息
    @POST("/api-u/api/saas/account/queryPersonUnitMsgByAd")
    suspend fun queryPersonUnitMsgByAd(@Body dataBody: RequestBody?): BaseResult<PersonalInfo>


    /**
     * 获取所有应用列表
     */
    @POST("/api-u/api/saas/app/findAppList")
    suspend fun findAppList(@Body dataBody: RequestBody?): BaseResult<ArrayList<ApplicationParentEntity>>

    /**
     * 获取所有应用列表
     */
    @POST("/api-u/api/saas/app/findAppSetupList")
    suspend fun findAppSetupList(): BaseResult<List<ApplicationParentEntity>>

    /**
     * 获取常用应用列表
     */
    @POST("/api-u/api/saas/app/findMyApp")
    suspend fun findMyApp(): BaseResult<List<CommonApplicationEntity>>

    /**
     * 修改常用应用
     */
    @POST("/api-u/api/saas/app/batchUpdateMyApp")
    suspend fun batchUpdateMyApp(@Body dataBody: RequestBody?): BaseResult<String>

    /**
     * 获取常用数据
     */
    @POST("/api-u/api/saas/dataBlock/findMyDatablock")
    suspend fun findMyDatablock(): BaseResult<List<DataHeaderApplicationBean>>

    /**
     * 修改常用数据
     */
    @POST("/api-u/api/saas/dataBlock/batchUpdateMyDataBlock")
    suspend fun batchUpdateMyDataBlock(@Body dataBody: RequestBody?): BaseResult<String>

    /**
     * 获取所有数据
     */
    @POST("/api-u/api/saas/dataBlock/findDatablockList")
    suspend fun findDatablockList(@Body dataBody: RequestBody?): BaseResult<List<DataHeaderParentEntity>>

    /**
     * 获取当前用户信息
     */
    @POST("/api-u/api/saas/user/current")
    suspend fun userCurrent(): UserRoles

    /**
     * 查询用户勋章
     */
    @POST("/api-hr/api/login/medal/findListByAdAcount")
    suspend fun findListByAdAcount(@Body dataBody: RequestBody?): BaseResult<List<MedalEntity>>


    /**
     * 获取所有菜单目录
     */
    @POST("/api-u/api/saas/menu/queryMenuByType")
    suspend fun findAllMenuByName(@Body dataBody: MenuAppRequest?): BaseResult<ArrayList<MenuBean>>


    /**
     * 获取红点数量角标等对象数据
     */
    @GET("/api-app-manage/api/badge/get")
    suspend fun badgeGet(): BaseResult<HashMap<String, Int>>


    /**
     * 投稿、审批、通知广播红点
     *
     */
    @POST("/workFlow/hasWaitDealList")
    suspend fun requestHasWaitDeal(): BaseResult<Boolean>

    /**
     * Returns only a Boolean flag, as requestHasWaitDeal does. requestErpWaitDeal and
     * requestHasNoticeRadioStation return a Long instead.
     */
    @POST("/workFlow/hasCirculationList")
    suspend fun requestHasCirculation(): BaseResult<Boolean>

    /**
     * The reply's Long is parsed through the LongDefault0Adapter that RetrofitClient registers for
     * java.lang.Long.
     */
    @POST(" /api-notice/api/noticeManage/getAllNoticeNotRead")
    suspend fun requestHasNoticeRadioStation(): BaseResult<Long>


    /**
     * 查询 VPN
     */
    @POST("/api-data-platform/api/user/vpn")
    suspend fun checkUserVpn(): BaseResult<VPNBean>

    /**
     * 获取弹窗描述及内容
     */
    @POST("/api-notice/api/suggest/getPopupInfo")
    suspend fun getPopupInfo(@Body dataBody: RequestBody?): BaseResult<JiHeResponseBean?>

    /**
     * 获取待办数量
     */
    @POST("/workFlow/getERPWaitDealSize")
    suspend fun requestErpWaitDeal(): BaseResult<Long>


    @POST
    suspend fun findMyDatablockCount(
        @Url url: String,
        @Body dataBody: RequestBody?
    ): BaseResult<String>


    /**
     * 按类型获取应用
     */
    @POST("/api-u/api/saas/app/queryAppByType")
    suspend fun appMapByType(@Body dataBody: MenuAppRequest?): BaseResult<HashMap<String, ArrayList<AppBean>>>


    /**
     * @description 签名接口
     */
    @POST("/api-vc/api/tencent/vod/v1/signature")
    suspend fun tencentVOSignature(@Body dataBody: HashMap<String, Any>): BaseResult<String>


    /**
     * @description 更新视频信息
     */
    @POST("/api-vc/api/tencent/vod/v1/update")
    suspend fun tencentVOUpdate(@Body updateVideoRequest: UpdateVideoRequest): BaseResult<String>

    /**
     * @description 存储视频信息
     */
    @POST("/api-vc/api/tencent/vod/v1/save")
    suspend fun tencentVODSave(@Body dataBody: HashMap<String, Any>): BaseResult<String>

    /**
     * @description 删除视频
     */
    @POST("/api-vc/api/tencent/vod/v1/delete")
    suspend fun tencentVODdelete(@Body dataBody: HashMap<String, Any>): BaseResult<Any>

    /**
     * @description 获取视频上传时长
     */
    @POST("/api-vc/api/tencent/vod/v1/time/limit")
    suspend fun getVodTimeLimit(@Body dataBody: HashMap<String, Any>): BaseResult<Long>

    /**
     * @description 上传文件
     */
    @Headers(
        "TIMEOUT:12000", "CONNECT_TIMEOUT:12000",
        "READ_TIMEOUT:12000",
        "WRITE_TIMEOUT:14000"
    )
    /**
     * Posts to the same path as CHomeApi.saveFile and attaches the same four timeout header
     * values.
     */
    @POST("/api-f/api/auth/fast/files/save")
    suspend fun saveFile(@Body dataBody: RequestBody): BaseResult<UploadImageModel>


    /**
     * @description 获取归档记录
     */
    @POST("/api-watermark/api/recordInfo/searchRecordInfoList")
    suspend fun searchRecordInfoList(@Body dataBody: RequestBody): BaseResult<RecordlistResponse>

    /**
     * @description 批量删除归档记录
     */
    @POST("/api-watermark/api/recordInfo/batchDeleteRecord")
    suspend fun batchDeleteRecord(@Body dataBody: RequestBody): BaseResult<RecordlistResponse>


}
