/*
 * Turns a Gson JSON object into a Map<String, Any> whose values keep usable Kotlin types instead
 * of Gson's default all-Double numbers. parseJsonElement walks the object's entries and hands each
 * value to parseValue, which recurses into nested objects and arrays. JSON nulls become empty
 * strings, so map values are never null.
 */
package com.solnodex.symphony.common.utils.extensions

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import java.lang.reflect.Type

internal class AccurateMapDeserializer : JsonDeserializer<Map<String, Any>> {

    /**
     * asJsonObject throws IllegalStateException when the input is not a JSON object, such as a
     * top-level array.
     */
    private fun parseJsonElement(json: JsonElement): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        json.asJsonObject.entrySet().forEach { (key, value) ->
            map[key] = parseValue(value)
        }
        return map
    }

    private fun parseValue(value: JsonElement): Any {
        return when {
            value.isJsonNull -> ""
            value.isJsonPrimitive -> {
                val primitive: JsonPrimitive = value.asJsonPrimitive
                when {
                    primitive.isBoolean -> primitive.asBoolean
                    primitive.isString -> primitive.asString
                    primitive.isNumber -> {
                        val num = primitive.asNumber
                        // Whole numbers become Int when in range, else Long: 3 or 3.0 gives Int 3,
                        // 5000000000 gives Long, and 2.5 stays Double.
                        if (num.toDouble() % 1 == 0.0) {
                            // Whole numbers stay Int when they fit, otherwise Long
                            val whole = num.toLong()
                            if (whole in Int.MIN_VALUE..Int.MAX_VALUE) whole.toInt() else whole
                        } else {
                            num.toDouble()
                        }
                    }
                    else -> primitive.toString()
                }
            }
            value.isJsonObject -> parseJsonElement(value)
            // Arrays become Lists with each element converted by the same rules, so nested nulls
            // are also "".
            value.isJsonArray -> value.asJsonArray.map { parseValue(it) }
            else -> ""
        }
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Map<String, Any> {
        return parseJsonElement(json)
    }
}
