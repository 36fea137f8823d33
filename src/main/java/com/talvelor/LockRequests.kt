/*
 * The calls both lock screens make around a Bluetooth exchange: report a lock's reply, fetch the passwords to
 * push before a command, and confirm the ones the lock took.
 */
package com.talvelor

import com.calrato.wps.application.http.CameraApiNetWork
import com.dratenex.data.ResponseData
import com.dratenex.data.SyncPwd
import com.talvelor.bean.BluetoothLockBean
import com.talvelor.bean.SyncLockListBean
import com.talvelor.bean.UserPwdBean

object LockRequests {

    /** The reply as the server keeps it; a timed-out (-1) or refused (0x10) command counts as failed. */
    suspend fun deviceDataReceive(data: ResponseData) = CameraApiNetWork.newInstance().getHomeServie().deviceDataReceive(
        hashMapOf(
            "deviceMac" to (data.address ?: ""),
            "cmd" to (data.requestData?.CMD ?: data.CMD),
            "result" to if (data.CMD == -1 || data.CMD == 0x10) 1 else 0,
            "data" to (data.targetData ?: "")
        )
    )

    /** The passwords waiting for the lock; with none to be had, the command still goes. */
    suspend fun syncList(item: BluetoothLockBean, operation: Int): SyncLockListBean {
        var data: ArrayList<UserPwdBean>? = null
        try {
            val result = CameraApiNetWork.newInstance().getHomeServie().devicePwdSync(hashMapOf("deviceId" to (item.id ?: "")))
            if (result.isSuccess) data = result.data
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return SyncLockListBean(item, data, operation)
    }

    /** The entries the lock answered (neither timed out nor refused) go back to the server. */
    suspend fun pwdSyncCallback(list: ArrayList<ResponseData>): Boolean {
        val done = ArrayList<SyncPwd>()
        list.filter { it.CMD != -1 && it.CMD != 0x10 }.mapNotNullTo(done) { it.requestData?.syncPwd }
        return done.isNotEmpty() && CameraApiNetWork.newInstance().getHomeServie().devicePwdSyncCallback(done).isSuccess
    }
}
