package com.solnodex.symphony.common.utils

import android.os.Parcelable
import kotlin.properties.ReadWriteProperty

/**
 * Inline functions with no lambda parameters raise the NOTHING_TO_INLINE warning, so every
 * function below suppresses it.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun String.putToSp(key: String) {
    SpUtils.putValue(key, this)
}
@Suppress("NOTHING_TO_INLINE")
inline fun Boolean.putToSp(key: String) {
    SpUtils.putValue(key, this)
}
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

@Suppress("NOTHING_TO_INLINE")
inline fun Array<String>.spClean() {
    // Removes each key in turn; an empty array removes nothing.
    this.forEach { it.spClean() }
}

@Suppress("NOTHING_TO_INLINE")
inline fun Parcelable.putToSp(key: String) {
    SpUtils.putValue(key, this)
}

@Suppress("NOTHING_TO_INLINE")
inline fun <reified T : Parcelable> String.spParcelable(): T? {
    // T is reified, so callers get its Class without passing one, e.g. "key".spParcelable<Foo>().
    return SpUtils.getValue(this, T::class.java)
}

@Suppress("NOTHING_TO_INLINE")
inline fun String.spString(defValue: String? = null): String? {
    // These readers pass null as the default unless one is given, hence the nullable result.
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
    // Only the Boolean reader defaults to false and returns a non-null value.
    return SpUtils.getValue(this, defValue)
}

@Suppress("NOTHING_TO_INLINE")
inline fun Any.spString(key: String, defValue: String? = null): ReadWriteProperty<Any, String?> = SpStringDelegate(key, defValue)

@Suppress("NOTHING_TO_INLINE")
inline fun Any.spBoolean(key: String, defValue: Boolean = false): ReadWriteProperty<Any, Boolean> = SpBooleanDelegate(key, defValue)
