/*
 * Converts route parameters between Android Bundles, plain maps, fastjson objects and RouteParams.
 * Reading JSON goes through toMap and normalizeValue, which recursively turn nested JSONObjects
 * into ordered maps and JSONArrays into lists. Writing runs the other way through toJsonObject,
 * toJsonValue and toJsonArray, turning nested RouteParams and maps into JSONObjects and lists into
 * JSONArrays.
 */
package com.solnodex.symphony.route.codec

import android.os.Bundle
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.solnodex.symphony.route.core.RouteParams

object RouteParamCodec {

    fun fromBundle(bundle: Bundle?): RouteParams {
        if (bundle == null) return RouteParams.empty()
        // A linked map keeps the order in which the bundle yields its keys.
        val map = linkedMapOf<String, Any?>()
        bundle.keySet().forEach { key ->
            map[key] = bundle.get(key)
        }
        return RouteParams.from(map)
    }

    fun fromMap(map: Map<String, Any?>): RouteParams = RouteParams.from(map)

    fun fromJsonObject(jsonObject: JSONObject?): RouteParams {
        if (jsonObject == null) return RouteParams.empty()
        return RouteParams.from(toMap(jsonObject))
    }

    fun toJsonObject(params: RouteParams): JSONObject = toJsonObject(params.toMap())

    private fun toMap(jsonObject: JSONObject): Map<String, Any?> {
        val map = linkedMapOf<String, Any?>()
        jsonObject.entries.forEach { (key, value) ->
            map[key] = normalizeValue(value)
        }
        return map
    }

    /**
     * Example: {"a":{"b":[1,{"c":2}]}} becomes map a -> map b -> list [1, map c -> 2]; scalars
     * pass through unchanged.
     */
    private fun normalizeValue(value: Any?): Any? = when (value) {
        is JSONObject -> toMap(value)
        is JSONArray -> value.toList().map(::normalizeValue)
        else -> value
    }

    private fun toJsonObject(map: Map<String, Any?>): JSONObject {
        val jsonObject = JSONObject()
        map.forEach { (key, value) ->
            jsonObject[key] = toJsonValue(value)
        }
        return jsonObject
    }

    @Suppress("UNCHECKED_CAST")
    private fun toJsonValue(value: Any?): Any? = when (value) {
        null -> null
        is RouteParams -> toJsonObject(value.toMap())
        is Map<*, *> -> toJsonObject(value as Map<String, Any?>)
        is List<*> -> toJsonArray(value)
        else -> value
    }

    private fun toJsonArray(values: List<*>): JSONArray {
        val array = JSONArray()
        values.forEach { value ->
            array.add(toJsonValue(value))
        }
        return array
    }
}
