/*
 * Converts between JSON strings and objects with one shared Gson instance, as extension functions
 * called inside the object's scope or after importing them from it.
 */
package com.solnodex.infra.tool.json

import com.google.gson.Gson
import java.io.Serializable
import java.lang.reflect.Type

object GsonHelper {

    private val gson = Gson()

    /**
     * json字符串转Bean
     */
    fun <T> String.fromJSON(type: Type): T? {
        // An empty string returns null before Gson parses anything.
        if (this.isEmpty()) return null
        return gson.fromJson<T>(this, type)
    }

    /**
     * Bean转json字符串
     */
    fun Serializable.toJSON(): String {
        return gson.toJson(this)
    }

    fun String.fromJSON(type: Class<*>): Any? {
        if (this.isEmpty()) return null
        return gson.fromJson(this, type)
    }
}
