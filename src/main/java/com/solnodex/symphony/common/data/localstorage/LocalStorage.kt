/*
 * Defines a key-value storage contract whose getters fall back to a caller-supplied default, plus
 * a shared instance backed by MMKV. Reading commonInstance looks up the current process name and
 * opens an MMKV store whose ID depends on it, so each app process gets its own store.
 */
package com.solnodex.symphony.common.data.localstorage

import android.app.ActivityManager
import android.content.Context
import android.os.Parcelable
import com.tencent.mmkv.MMKV
import splitties.init.appCtx

interface LocalStorage {


    fun putString(key: String, value: String?)
    fun getString(key: String, defValue: String? = null): String?

    fun putInt(key: String, value: Int?)
    fun getInt(key: String, defValue: Int? = null): Int?

    fun putLong(key: String, value: Long?)
    fun getLong(key: String, defValue: Long? = null): Long?

    fun putFloat(key: String, value: Float?)
    fun getFloat(key: String, defValue: Float? = null): Float?

    fun putDouble(key: String, value: Double?)
    fun getDouble(key: String, defValue: Double? = null): Double?

    fun putBoolean(key: String, value: Boolean)
    fun getBoolean(key: String, defValue: Boolean = false): Boolean

    /**
     * Unlike getBoolean, which must return some Boolean, this variant can return null for a
     * missing key when no default is given.
     */
    fun getBooleanOrNull(key: String, defValue: Boolean? = null): Boolean?

    fun putByteArray(key: String, value: ByteArray?)
    fun getByteArray(key: String, defValue: ByteArray? = null): ByteArray?

    fun putStringSet(key: String, value: Set<String>)
    fun getStringSet(key: String, defValue: Set<String>? = null): Set<String>?

    fun putParcelable(key: String, value: Parcelable?)
    fun <T : Parcelable> getParcelable(key: String, defValue: Class<T>): T?
    fun remove(key: String)

    companion object {
        private fun getCurrentProcessName(): String? {
            val pid = android.os.Process.myPid()
            val activityManager =
                appCtx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Finds the running-process entry whose pid matches this process; returns null when
            // none matches.
            for (process in activityManager.runningAppProcesses) {
                if (process.pid == pid) {
                    return process.processName
                }
            }
            return null
        }

        // Each read builds a new wrapper. A name without a colon, or no name at all, gives ID
        // "common"; "app:sync" gives "common_sync", and "app:a:b" gives "common_a" because only
        // the segment after the first colon is kept.
        val commonInstance: LocalStorage
            get() {
                val processName = getCurrentProcessName()
                return MMKVLocalStorageImpl(
                    MMKV.mmkvWithID(if (processName == null || !processName.contains(":")) {
                        "common"
                    } else {
                        "common_${
                            processName.split(":")[1]
                        }"
                    })!!
                )
            }
    }
}
