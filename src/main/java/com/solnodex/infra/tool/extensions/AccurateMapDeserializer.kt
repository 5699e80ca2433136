/*
 * Gson deserializer that turns a JSON object into a map of plain Kotlin values, recursing through
 * nested objects and arrays so that whole numbers stay integers. deserialize hands the element to
 * parseJsonElement, which walks the object's entries and converts each value with parseValue;
 * parseValue calls parseJsonElement again for nested objects.
 */
package com.solnodex.infra.tool.extensions

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * 自定义的 响应结果 Map反序列化器
 * 
 * - 整数保持为Int或Long类型，避免转换为Double
 */
internal class AccurateMapDeserializer : JsonDeserializer<Map<String, Any?>> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Map<String, Any?> {
        return parseJsonElement(json)
    }
    
    private fun parseJsonElement(json: JsonElement): Map<String, Any?> {
        val map = mutableMapOf<String, Any?>()
        // asJsonObject requires the element to be an object; Gson throws IllegalStateException for
        // an array, primitive or null at this level.
        val entrySet = json.asJsonObject.entrySet()
        for ((key, value) in entrySet) {
            map[key] = parseValue(value)
        }
        return map
    }
    
    private fun parseValue(value: JsonElement): Any {
        return when {
            // JSON null becomes an empty string, so map values and list items are never Kotlin
            // null despite the Any? value type.
            value.isJsonNull -> ""
            value.isJsonPrimitive -> {
                val primitive = value.asJsonPrimitive
                when {
                    primitive.isBoolean -> primitive.asBoolean
                    primitive.isString -> primitive.asString
                    primitive.isNumber -> {
                        val number = primitive.asNumber
                        // 如果是整数，尝试保持为整数类型
                        if (number.toDouble() % 1.0 == 0.0) {
                            // 是整数，转换为适当的整数类型
                            val longValue = number.toLong()
                            // Whole numbers take the narrowest type: 42 and 5.0 become Int,
                            // 3000000000 exceeds Int.MAX_VALUE and stays Long, while 1.5 fails the
                            // remainder test above and is returned as Double.
                            if (longValue >= Int.MIN_VALUE && longValue <= Int.MAX_VALUE) {
                                number.toInt()
                            } else {
                                longValue
                            }
                        } else {
                            // 是浮点数，保持为Double
                            number.toDouble()
                        }
                    }
                    else -> primitive.toString()
                }
            }
            value.isJsonObject -> parseJsonElement(value)
            value.isJsonArray -> {
                value.asJsonArray.map { parseValue(it) }
            }
            else -> ""
        }
    }
}
