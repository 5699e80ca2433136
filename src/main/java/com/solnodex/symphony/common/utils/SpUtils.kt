/*
 * Persists and reads key-value pairs through the shared LocalStorage instance, with extension
 * functions as shorthand. Writes go through putValue, which picks a typed store call from the
 * value's runtime type. Reads go through getValue overloads chosen at compile time from the
 * default's declared type. For putToSp the receiver is the value and the argument is the key,
 * while spClean and the String read helpers treat the receiver as the key.
 */
package com.solnodex.symphony.common.utils

import android.os.Parcelable
import com.solnodex.symphony.common.data.localstorage.LocalStorage
import kotlin.properties.ReadWriteProperty

/**
 * @Description : SharedPreferences工具类
 */
object SpUtils {

    /**
     * Every call in this object goes to this one instance, so all helpers share the same store.
     */
    private val mLocalStorage = LocalStorage.commonInstance

    /**
     * The when tests String first and Parcelable last; a value matching none, such as a List, is
     * only logged and nothing is written, so callers get no error.
     */
    fun putValue(key: String, value: Any) {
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


    /**
     * The class argument lets the store rebuild the typed object; the reified spParcelable
     * supplies it.
     */
    fun <T : Parcelable> getValue(key: String, clazz: Class<T>): T? {
        return mLocalStorage.getParcelable(key, clazz)
    }

    /**
     * The overload is chosen by the static type of defValue, and a bare null literal would be
     * ambiguous, so the String helpers pass typed nullable defaults: "k".spInt() sends an Int?
     * null to the Int overload.
     */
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
     * Unlike the others, the Boolean read takes and returns a non-null value.
     */
    fun getValue(key: String, defValue: Boolean): Boolean {
        return mLocalStorage.getBoolean(key, defValue)
    }


}

/**
 * Inline functions without lambda parameters draw a compiler warning, silenced here and on each
 * helper below.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun String.putToSp(key: String) {
    SpUtils.putValue(key, this)
}
@Suppress("NOTHING_TO_INLINE")
inline fun Boolean.putToSp(key: String) {
    SpUtils.putValue(key, this)
}
/**
 * For a String receiver, a String argument selects this overload over String.spInt: "a".spInt("k")
 * returns a delegate for key "k", while "a".spInt(5) reads key "a" with default 5.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun Any.spInt(key: String, defValue: Int = 0): ReadWriteProperty<Any, Int> = SpIntDelegate(key, defValue)

@Suppress("NOTHING_TO_INLINE")
inline fun Int.putToSp(key: String) {
    SpUtils.putValue(key, this)
}

@Suppress("NOTHING_TO_INLINE")
inline fun Float.putToSp(key: String) {
    SpUtils.putValue(key, this)
}

@Suppress("NOTHING_TO_INLINE")
inline fun Long.putToSp(key: String) {
    SpUtils.putValue(key, this)
}

@Suppress("NOTHING_TO_INLINE")
inline fun Double.putToSp(key: String) {
    SpUtils.putValue(key, this)
}

@Suppress("NOTHING_TO_INLINE")
inline fun ByteArray.putToSp(key: String) {
    SpUtils.putValue(key, this)
}

@Suppress("NOTHING_TO_INLINE")
inline fun String.spClean() {
    SpUtils.removeValue(this)
}

/**
 * Removes the keys one at a time in array order; an empty array changes nothing.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun Array<String>.spClean() {
    this.forEach { it.spClean() }
}

@Suppress("NOTHING_TO_INLINE")
inline fun Parcelable.putToSp(key: String) {
    SpUtils.putValue(key, this)
}

/**
 * reified lets T::class.java be read at the call site, so "user".spParcelable<Foo>() loads key
 * "user" as Foo.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun <reified T : Parcelable> String.spParcelable(): T? {
    return SpUtils.getValue(this, T::class.java)
}

@Suppress("NOTHING_TO_INLINE")
inline fun String.spString(defValue: String? = null): String? {
    return SpUtils.getValue(this, defValue)
}

@Suppress("NOTHING_TO_INLINE")
inline fun String.spInt(defValue: Int? = null): Int? {
    return SpUtils.getValue(this, defValue)
}

@Suppress("NOTHING_TO_INLINE")
inline fun String.spFloat(defValue: Float? = null): Float? {
    return SpUtils.getValue(this, defValue)
}

@Suppress("NOTHING_TO_INLINE")
inline fun String.spLong(defValue: Long? = null): Long? {
    return SpUtils.getValue(this, defValue)
}

@Suppress("NOTHING_TO_INLINE")
inline fun String.spDouble(defValue: Double? = null): Double? {
    return SpUtils.getValue(this, defValue)
}

@Suppress("NOTHING_TO_INLINE")
inline fun String.spByteArray(defValue: ByteArray? = null): ByteArray? {
    return SpUtils.getValue(this, defValue)
}

@Suppress("NOTHING_TO_INLINE")
inline fun String.spBoolean(defValue: Boolean = false): Boolean {
    return SpUtils.getValue(this, defValue)
}

/**
 * Returns a delegate tied to key; the receiver is not passed along.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun Any.spString(key: String, defValue: String? = null): ReadWriteProperty<Any, String?> = SpStringDelegate(key, defValue)

@Suppress("NOTHING_TO_INLINE")
inline fun Any.spBoolean(key: String, defValue: Boolean = false): ReadWriteProperty<Any, Boolean> = SpBooleanDelegate(key, defValue)
