/*
 * Binds lock device entries to list rows and labels each field with text looked up from the
 * language setting. Taps on the row, the lock button and the unlock button go to the optional
 * LockListener, along with the row's position and its bound item. Only view type 100 gets its own
 * layout here, and the load-more behaviour comes from LoadMoreModule.
 */
package com.talvelor.list

import android.view.LayoutInflater
import android.view.ViewGroup
import com.BaseApp
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.calrato.wps.R
import com.talvelor.bean.BluetoothLockBean

class LockListAapter : BaseMultiItemQuickAdapter<BluetoothLockBean, LockListViewHolder>(), LoadMoreModule {

    var lockListener: LockListener? = null
    /**
     * Each label is looked up once, when the adapter is built, so rows bound later reuse the same
     * text.
     */
    var bluetoothAddress: String = BaseApp.getLanguageChange().getStr("bluetoothAddress", "蓝牙地址")

    var remainingBatteryLevel: String = BaseApp.getLanguageChange().getStr("remainingBatteryLevel", "剩余电量")

    var deviceStatus: String = BaseApp.getLanguageChange().getStr("deviceStatus", "设备状态")

    var associatedRepository: String = BaseApp.getLanguageChange().getStr("associatedRepository", "关联仓库")

    var recentConnectionTime: String = BaseApp.getLanguageChange().getStr("recentConnectionTime", "最近连接时间")

    var unlock: String = BaseApp.getLanguageChange().getStr("unlock", "开锁")

    var lock: String = BaseApp.getLanguageChange().getStr("lock", "闭锁")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LockListViewHolder {
        // Only view type 100 inflates ca_bluetoothitem into a LockListViewHolder. Every other type
        // falls back to the base adapter's own mapping.
        if (viewType == 100) {
            return LockListViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.ca_bluetoothitem, parent, false))
        }
        return super.onCreateViewHolder(parent, viewType)
    }

    /**
     * Listeners are set again on every bind and replace the ones from the row's previous item, so
     * a reused row never reports an item it no longer shows.
     */
    override fun convert(holder: LockListViewHolder, item: BluetoothLockBean) {
        try {
            holder.showInfo(item)
            holder.setText(R.id.tv_address_left, bluetoothAddress + ":")
            holder.setText(R.id.tv_power_left, remainingBatteryLevel + ":")
            holder.setText(R.id.tv_status_left, deviceStatus + ":")
            holder.setText(R.id.tv_warehouse_left, associatedRepository + ":")
            holder.setText(R.id.tv_timestr_left, recentConnectionTime + ":")
            holder.setText(R.id.tv_lock_close, lock)
            holder.setText(R.id.tv_lock_open, unlock)
            holder.tv_lock_close.setOnClickListener {
                // adapterPosition is read when the tap happens, not at bind time, but item is the
                // one captured at bind time.
                lockListener?.close(holder.adapterPosition, item)
            }
            holder.tv_lock_open.setOnClickListener {
                lockListener?.open(holder.adapterPosition, item)
            }
            holder.itemView.setOnClickListener {
                lockListener?.gotoDetail(holder.adapterPosition, item)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    interface LockListener {
        //去详情
        fun gotoDetail(position: Int, item: BluetoothLockBean)

        //开锁
        fun open(position: Int, item: BluetoothLockBean)

        //闭锁
        fun close(position: Int, item: BluetoothLockBean)
    }


}
