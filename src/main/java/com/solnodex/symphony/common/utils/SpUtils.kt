package com.solnodex.symphony.common.utils

import android.os.Parcelable
import com.solnodex.symphony.common.data.localstorage.LocalStorage

/**
 * @Description : SharedPreferences工具类
 */
object SpUtils {

    /**
     * Every call in this object reads and writes the same common LocalStorage instance.
     */
    private val mLocalStorage = LocalStorage.commonInstance

    fun putValue(key: String, value: Any) {
        // Only the listed types are stored. Any other type is only logged, with no write and no
        // exception.
        when (value) {
            is String -> mLocalStorage.putString(key, value)
            is Int -> mLocalStorage.putInt(key, value)
            is Boolean -> mLocalStorage.putBoolean(key, value)
            is Float -> mLocalStorage.putFloat(key, value)
            is Long -> mLocalStorage.putLong(key, value)
            is Double -> mLocalStorage.putDouble(key, value)
            is ByteArray -> mLocalStorage.putByteArray(key, value)
            is Parcelable -> mLocalStorage.putParcelable(key, value)
            else -> LogUtil.e("数据类型不支持，请检查.key = $key, value = $value")
        }
    }

    fun removeValue(key: String) {
        mLocalStorage.remove(key)
    }


    fun <T : Parcelable> getValue(key: String, clazz: Class<T>): T? {
        return mLocalStorage.getParcelable(key, clazz)
    }

    fun getValue(key: String, defValue: String?): String? {
        return mLocalStorage.getString(key, defValue)
    }

    fun getValue(key: String, defValue: Int?): Int? {
        return mLocalStorage.getInt(key, defValue)
    }

    fun getValue(key: String, defValue: Float?): Float? {
        return mLocalStorage.getFloat(key, defValue)
    }

    fun getValue(key: String, defValue: Long?): Long? {
        return mLocalStorage.getLong(key, defValue)
    }

    fun getValue(key: String, defValue: Double?): Double? {
        return mLocalStorage.getDouble(key, defValue)
    }

    fun getValue(key: String, defValue: ByteArray?): ByteArray? {
        return mLocalStorage.getByteArray(key, defValue)
    }

    /**
     * Unlike the other getters, the Boolean one takes and returns a non-null value.
     */
    fun getValue(key: String, defValue: Boolean): Boolean {
        return mLocalStorage.getBoolean(key, defValue)
    }


}
