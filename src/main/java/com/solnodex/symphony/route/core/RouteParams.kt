/*
 * Wraps a fixed map of route arguments and reads it back through lenient typed getters that
 * convert between strings, numbers and booleans, giving null or an empty list when a value is
 * missing or cannot be converted without loss. Instances come only from the companion factories.
 * Two exporters turn the same map into an Android Bundle: the legacy one writes numbers as strings
 * and keeps only uniform lists plus the ext-params entries, while the typed one keeps each
 * primitive's own type.
 */
package com.solnodex.symphony.route.core

import android.os.Bundle
import java.io.Serializable

class RouteParams private constructor(
    private val values: Map<String, Any?>
) {

    fun toMap(): Map<String, Any?> = values.toMap()

    /**
     * Numbers and booleans are rendered with toString, so 5 gives "5" and true gives "true";
     * lists, maps and other types give null.
     */
    fun getString(key: String): String? {
        val value = values[key] ?: return null
        return when (value) {
            is String -> value
            is Number -> value.toString()
            is Boolean -> value.toString()
            else -> null
        }
    }

    /**
     * List elements get the same conversion as getString and unconvertible ones are dropped, so
     * listOf("a", 2, null) gives ["a", "2"]; arrays keep only elements that are already strings.
     */
    fun getStringList(key: String): List<String> {
        val value = values[key] ?: return emptyList()
        return when (value) {
            is List<*> -> value.mapNotNull {
                when (it) {
                    is String -> it
                    is Number -> it.toString()
                    is Boolean -> it.toString()
                    else -> null
                }
            }
            is Array<*> -> value.mapNotNull { it as? String }
            else -> emptyList()
        }
    }

    /**
     * Returns null rather than truncating: 3_000_000_000L or 2.5 give null, while 7L and 7.0 give
     * 7.
     */
    fun getInt(key: String): Int? {
        val value = values[key] ?: return null
        return when (value) {
            is Int -> value
            is Long -> if (value < Int.MIN_VALUE || value > Int.MAX_VALUE) null else value.toInt()
            is Double -> if (!value.isWhole() || value !in INT_DOUBLE_RANGE) null else value.toInt()
            is Float -> {
                val doubleValue = value.toDouble()
                if (!doubleValue.isWhole() || doubleValue !in INT_DOUBLE_RANGE) null else doubleValue.toInt()
            }
            is String -> value.toIntOrNull()
            else -> null
        }
    }

    /**
     * Same lossless rule as getInt, checked against the Long range instead.
     */
    fun getLong(key: String): Long? {
        val value = values[key] ?: return null
        return when (value) {
            is Long -> value
            is Int -> value.toLong()
            is Double -> if (!value.isWhole() || value !in LONG_DOUBLE_RANGE) null else value.toLong()
            is Float -> {
                val doubleValue = value.toDouble()
                if (!doubleValue.isWhole() || doubleValue !in LONG_DOUBLE_RANGE) null else doubleValue.toLong()
            }
            is String -> value.toLongOrNull()
            else -> null
        }
    }

    fun getDouble(key: String): Double? {
        val value = values[key] ?: return null
        return when (value) {
            is Double -> value
            is Float -> value.toDouble()
            is Number -> value.toDouble()
            is String -> value.toDoubleOrNull()
            else -> null
        }
    }

    /**
     * Only "true" and "false" in any letter case are accepted, so "TRUE" gives true but "1" or
     * "yes" give null.
     */
    fun getBoolean(key: String): Boolean? {
        val value = values[key] ?: return null
        return when (value) {
            is Boolean -> value
            is String -> when (value.lowercase()) {
                "true" -> true
                "false" -> false
                else -> null
            }
            else -> null
        }
    }

    /**
     * Elements convert like getInt except that Float elements are dropped; arrays keep only
     * elements that are already Int.
     */
    fun getIntList(key: String): List<Int> {
        val value = values[key] ?: return emptyList()
        return when (value) {
            is List<*> -> value.mapNotNull {
                when (it) {
                    is Int -> it
                    is Long -> if (it < Int.MIN_VALUE || it > Int.MAX_VALUE) null else it.toInt()
                    is Double -> if (!it.isWhole() || it !in INT_DOUBLE_RANGE) null else it.toInt()
                    is String -> it.toIntOrNull()
                    else -> null
                }
            }
            is Array<*> -> value.mapNotNull { it as? Int }
            else -> emptyList()
        }
    }

    /**
     * Ext-params entries land as top-level keys, so one can overwrite a same-named parameter, or
     * be overwritten by it, depending on map order.
     */
    fun toLegacyBundle(): Bundle {
        return Bundle().apply {
            values.forEach { (key, value) -> putLegacyValue(key, value) }
        }
    }

    fun toTypedBundle(): Bundle {
        return Bundle().apply {
            values.forEach { (key, value) -> putTypedValue(key, value) }
        }
    }

    // Numbers are stored as strings; the ext-params map is flattened into top-level string entries.
    private fun Bundle.putLegacyValue(key: String, value: Any?) {
        when (value) {
            null -> putString(key, null)
            is String -> putString(key, value)
            is Number -> putString(key, value.toString())
            is Boolean -> putBoolean(key, value)
            is List<*> -> {
                val strings = value.filterIsInstance<String>()
                val ints = value.filterIsInstance<Int>()
                // A list is written only when every element is a String, or every element an Int;
                // an empty or mixed list such as listOf(1, "a") is left out.
                when {
                    strings.isNotEmpty() && strings.size == value.size ->
                        putStringArrayList(key, ArrayList(strings))
                    ints.isNotEmpty() && ints.size == value.size ->
                        putIntegerArrayList(key, ArrayList(ints))
                }
            }
            is Map<*, *> -> {
                // Maps under any other key, and values of types not handled above, are skipped.
                if (key == KEY_EXT_PARAMS) {
                    value.forEach { entry ->
                        putString(entry.key as String, entry.value?.toString())
                    }
                }
            }
        }
    }

    private fun Bundle.putTypedValue(key: String, value: Any?) {
        when (value) {
            null -> putString(key, null)
            is String -> putString(key, value)
            is Int -> putInt(key, value)
            is Long -> putLong(key, value)
            is Boolean -> putBoolean(key, value)
            is Float -> putFloat(key, value)
            is Double -> putDouble(key, value)
            is List<*> -> {
                val strings = value.filterIsInstance<String>()
                val ints = value.filterIsInstance<Int>()
                when {
                    // An empty list matches here, since both sizes are zero, and is stored as an
                    // empty string list.
                    strings.size == value.size -> putStringArrayList(key, ArrayList(strings))
                    ints.size == value.size -> putIntegerArrayList(key, ArrayList(ints))
                    // Mixed lists are copied into an ArrayList when serializable, otherwise kept
                    // only as their toString text.
                    value is Serializable -> putSerializable(key, ArrayList(value))
                    else -> putString(key, value.toString())
                }
            }
            is Serializable -> putSerializable(key, value)
            else -> putString(key, value.toString())
        }
    }

    private fun Double.isWhole(): Boolean {
        // NaN and infinities fail isFinite; for finite values 4.0 % 1.0 is 0.0, so 4.0 counts as
        // whole, while 4.5 % 1.0 is 0.5.
        return isFinite() && this % 1.0 == 0.0
    }

    companion object {
        private const val KEY_EXT_PARAMS = "extParams"
        private val INT_DOUBLE_RANGE = Int.MIN_VALUE.toDouble()..Int.MAX_VALUE.toDouble()
        private val LONG_DOUBLE_RANGE = Long.MIN_VALUE.toDouble()..Long.MAX_VALUE.toDouble()

        fun empty(): RouteParams = RouteParams(emptyMap())

        fun from(values: Map<String, Any?>?): RouteParams {
            // A null or empty map yields the empty form; otherwise the map is copied.
            return if (values.isNullOrEmpty()) empty() else RouteParams(values.toMap())
        }

        /**
         * With duplicate keys the last pair wins.
         */
        fun of(vararg pairs: Pair<String, Any?>): RouteParams = RouteParams(pairs.toMap())
    }
}
