/*
 * Converts objects to JSON text with a fresh Gson per call, and parses JSON text into a Map using
 * a cached Gson whose Map adapter is AccurateMapDeserializer.
 */
package com.solnodex.infra.tool.extensions

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

fun Any?.toJson(): String {
    // A null receiver yields an empty JSON object rather than the text null.
    if (this == null) return "{}"
    return Gson().toJson(this)
}

// 缓存的 Gson 实例，使用 AccurateMapDeserializer 解析 Map
private val accurateGson = GsonBuilder()
    .registerTypeAdapter(object : TypeToken<Map<String, Any?>>() {}.type, AccurateMapDeserializer())
    .create()

fun String.toJsonMap(): Map<String, Any?> {
    return accurateGson.fromJson(this, object : TypeToken<Map<String, Any?>>() {}.type)
}
