/*
 * What a lock screen needs to talk to one lock: the lock, the passwords to sync to it first and the command
 * (33 open, 34 close) to send after.
 */
package com.talvelor.bean

class SyncLockListBean(val item: BluetoothLockBean?, val data: ArrayList<UserPwdBean>?, val operation: Int)
