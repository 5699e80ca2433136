/*
 * Reads an owner id from a Bundle as a String. It tries the keys in order and, for each key,
 * String then Long then Int storage. It accepts only non-blank, non-"0" strings or positive
 * numbers.
 */
package com.solnodex.symphony.knowledge.records.storeowner

import android.os.Bundle

/** 依次按 String、Long、Int 读取 key 对应的 id，返回第一个有效值。 */
internal fun readOwnerIdFromBundle(bundle: Bundle, key: String): String? {
    if (!bundle.containsKey(key)) return null
    runCatching { bundle.getString(key) }.getOrNull()?.takeIf(::isValidOwnerId)?.let { return it }
    // Zero or negative numbers count as missing, so a stored 0L falls through to the Int read and
    // then to null.
    runCatching { bundle.getLong(key) }.getOrNull()?.takeIf { it > 0L }?.let { return it.toString() }
    runCatching { bundle.getInt(key) }.getOrNull()?.takeIf { it > 0 }?.let { return it.toString() }
    return null
}

private fun isValidOwnerId(value: String) = value.isNotBlank() && value != "0"

internal fun Bundle?.readIdStringCompat(vararg keys: String): String? {
    if (this == null) return null
    val theBundle: Bundle = this
    return keys.asSequence().mapNotNull { key -> readOwnerIdFromBundle(theBundle, key) }.firstOrNull()
}
