package com.solnodex.symphony.common.utils.extensions

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

/**
 * Only toJsonMap uses this instance; toJson uses a plain Gson.
 */
private val gson = GsonBuilder()
    .registerTypeAdapter(
        object : TypeToken<Map<String, Any>>() {}.type,
        AccurateMapDeserializer()
    ).create()

/**
 * Converts any object to its JSON string representation
 * @return JSON string representation of the object, returns "{}" if the object is null
 */
fun Any?.toJson(): String {
    // A null receiver gives "{}", not "null".
    if (this == null) return "{}"
    return Gson().toJson(this)
}

/**
 * Converts a JSON string to a map
 *
 * @return Map parsed from the JSON object
 */
fun String.toJsonMap(): Map<String, Any> {
    // Numbers keep Int or Long types through AccurateMapDeserializer.
    return gson.fromJson(this, object : TypeToken<Map<String, Any>>() {}.type)
}
