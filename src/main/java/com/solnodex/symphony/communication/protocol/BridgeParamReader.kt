/*
 * Turns loosely typed bridge arguments into a BridgeEnvelope. read turns the top-level value into
 * a string-keyed map, checks the name and picks out the optional fields. toMapOrNull,
 * normalizeValue and toListOrNull call each other recursively, so nested fastjson, org.json and
 * Kotlin maps and lists all become plain Maps and Lists. Any failure comes back as a failed Result
 * instead of a thrown exception.
 */
package com.solnodex.symphony.communication.protocol

import com.alibaba.fastjson.JSONArray
import com.solnodex.symphony.route.codec.RouteParamCodec
import com.solnodex.symphony.route.core.RouteSource
import org.json.JSONObject

object BridgeParamReader {
    private const val KEY_PROTOCOL_VERSION = "protocolVersion"
    private const val KEY_TRACE_ID = "traceId"
    private const val KEY_NAME = "name"
    private const val KEY_SOURCE = "source"
    private const val KEY_PAYLOAD = "payload"

    /**
     * These are the Int bounds as Doubles, so a whole Double such as 3.0 converts while 3.0e10
     * yields null.
     */
    private val INT_DOUBLE_RANGE = Int.MIN_VALUE.toDouble()..Int.MAX_VALUE.toDouble()

    fun read(arguments: Any?): Result<BridgeEnvelope> {
        // Errors from error() and require() become Result.failure instead of reaching the caller.
        return runCatching {
            val argumentsMap = toMapOrNull(arguments)
                ?: error("Bridge envelope must be a map")
            val rawName = argumentsMap[KEY_NAME] as? String
            // A missing, non-string or blank name fails the whole read.
            require(!rawName.isNullOrBlank()) {
                "Bridge envelope name cannot be null or empty"
            }
            // An absent or unparsable protocolVersion falls back to the default, and a non-map
            // payload becomes an empty map.
            BridgeEnvelope(
                protocolVersion = toIntOrNull(argumentsMap[KEY_PROTOCOL_VERSION])
                    ?: BridgeEnvelope.DEFAULT_PROTOCOL_VERSION,
                traceId = argumentsMap[KEY_TRACE_ID] as? String,
                name = rawName,
                source = RouteSource.from(argumentsMap[KEY_SOURCE] as? String),
                payload = RouteParamCodec.fromMap(toMapOrNull(argumentsMap[KEY_PAYLOAD]).orEmpty())
            )
        }
    }

    private fun toIntOrNull(value: Any?): Int? {
        return when (value) {
            is Int -> value
            is Long -> value.takeIf { it in Int.MIN_VALUE..Int.MAX_VALUE }?.toInt()
            is Double -> value.takeIf { it.isFinite() && it % 1.0 == 0.0 && it in INT_DOUBLE_RANGE }?.toInt()
            is String -> value.toIntOrNull()
            else -> null
        }
    }

    private fun toMapOrNull(value: Any?): Map<String, Any?>? {
        return when (value) {
            null -> null
            is com.alibaba.fastjson.JSONObject -> value.entries.mapNotNull { (key, item) ->
                key?.let { it to normalizeValue(item) }
            }.toMap()
            is Map<*, *> -> value.entries.mapNotNull { (key, item) ->
                (key as? String)?.let { it to normalizeValue(item) }
            }.toMap()
            is org.json.JSONObject -> {
                value.keys().asSequence().associateWith { key ->
                    normalizeValue(value.opt(key))
                }
            }
            else -> null
        }
    }

    private fun normalizeValue(value: Any?): Any? {
        return when (value) {
            null -> null
            // org.json's NULL sentinel becomes a Kotlin null, so callers see only one form of
            // null.
            JSONObject.NULL -> null
            is com.alibaba.fastjson.JSONObject, is Map<*, *>, is org.json.JSONObject -> toMapOrNull(value)
            is JSONArray, is List<*>, is org.json.JSONArray -> toListOrNull(value)
            else -> value
        }
    }

    /**
     * Returns null for input that is not a list; otherwise each element is normalized recursively.
     */
    private fun toListOrNull(value: Any?): List<Any?>? {
        return when (value) {
            is JSONArray -> value.mapIndexed { _, item -> normalizeValue(item) }
            is List<*> -> value.map { normalizeValue(it) }
            is org.json.JSONArray -> (0 until value.length()).map { index ->
                normalizeValue(value.opt(index))
            }
            else -> null
        }
    }
}
