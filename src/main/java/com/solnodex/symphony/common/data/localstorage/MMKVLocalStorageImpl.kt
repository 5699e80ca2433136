/*
 * Implements LocalStorage on one MMKV handle supplied by the caller. Nullable numeric and
 * byte-array puts delete the key when given null, and their getters check contains first, so a
 * missing key returns the caller's default (possibly null) rather than MMKV's zero value. Strings,
 * booleans, string sets and parcelables go straight through to MMKV's encode and decode calls.
 */
package com.solnodex.symphony.common.data.localstorage

import android.os.Parcelable
import com.tencent.mmkv.MMKV

class MMKVLocalStorageImpl(private val mmkv: MMKV) : LocalStorage {
    override fun putString(key: String, value: String?) {
        mmkv.encode(key, value)
    }

    override fun getString(key: String, defValue: String?): String? {
        return mmkv.decodeString(key, defValue)
    }

    /**
     * Storing null deletes the key, so a later getInt returns whatever default that caller passes.
     */
    override fun putInt(key: String, value: Int?) {
        if (value == null) {
            mmkv.removeValueForKey(key)
        } else {
            mmkv.encode(key, value)
        }
    }

    override fun getInt(key: String, defValue: Int?): Int? {
        // Example: key absent with defValue null returns null, not 0; a key holding 7 returns 7
        // whether or not a default is given, since the key exists.
        return if (mmkv.contains(key)) {
            if (defValue == null) mmkv.decodeInt(key) else mmkv.decodeInt(key, defValue)
        } else defValue
    }

    override fun putLong(key: String, value: Long?) {
        if (value == null) {
            mmkv.removeValueForKey(key)
        } else {
            mmkv.encode(key, value)
        }
    }

    override fun getLong(key: String, defValue: Long?): Long? {
        return if (mmkv.contains(key)) {
            if (defValue == null) mmkv.decodeLong(key) else mmkv.decodeLong(key, defValue)
        } else defValue
    }

    override fun putFloat(key: String, value: Float?) {
        if (value == null) {
            mmkv.removeValueForKey(key)
        } else {
            mmkv.encode(key, value)
        }
    }

    override fun getFloat(key: String, defValue: Float?): Float? {
        return if (mmkv.contains(key)) {
            if (defValue == null) mmkv.decodeFloat(key) else mmkv.decodeFloat(key, defValue)
        } else defValue
    }

    override fun putDouble(key: String, value: Double?) {
        if (value == null) {
            mmkv.removeValueForKey(key)
        } else {
            mmkv.encode(key, value)
        }
    }

    override fun getDouble(key: String, defValue: Double?): Double? {
        return if (mmkv.contains(key)) {
            if (defValue == null) mmkv.decodeDouble(key) else mmkv.decodeDouble(key, defValue)
        } else defValue
    }

    override fun putBoolean(key: String, value: Boolean) {
        mmkv.encode(key, value)
    }

    /**
     * No contains check here; MMKV's decodeBool itself returns defValue for a missing key.
     */
    override fun getBoolean(key: String, defValue: Boolean): Boolean {
        return mmkv.decodeBool(key, defValue)
    }

    override fun getBooleanOrNull(key: String, defValue: Boolean?): Boolean? {
        if (mmkv.contains(key)) {
            // let runs only for a non-null default and always yields a Boolean, so the elvis
            // branch is reached only when defValue is null.
            return defValue?.let { mmkv.decodeBool(key, it) } ?: mmkv.decodeBool(key)
        }
        return defValue
    }

    override fun putByteArray(key: String, value: ByteArray?) {
        if (value == null) {
            mmkv.removeValueForKey(key)
        } else {
            mmkv.encode(key, value)
        }
    }

    override fun getByteArray(key: String, defValue: ByteArray?): ByteArray? {
        // The default reaches decodeBytes only when the key exists; otherwise it is returned
        // directly.
        return if (mmkv.contains(key)) mmkv.decodeBytes(key, defValue) else defValue
    }

    override fun putStringSet(key: String, value: Set<String>) {
        mmkv.encode(key, value)
    }

    override fun getStringSet(key: String, defValue: Set<String>?): Set<String>? {
        return mmkv.decodeStringSet(key, defValue)
    }

    override fun putParcelable(key: String, value: Parcelable?) {
        mmkv.encode(key, value)
    }

    /**
     * defValue here is the target class passed to decodeParcelable, not a fallback value.
     */
    override fun <T : Parcelable> getParcelable(key: String, defValue: Class<T>): T? {
        return mmkv.decodeParcelable(key, defValue)
    }

    override fun remove(key: String) {
        mmkv.removeValueForKey(key)
    }
}
