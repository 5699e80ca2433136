/*
 * Gson type checks that the order list validator builds on. In every requireOptional helper, an
 * absent field or a JSON null passes, and a present value of the wrong type throws
 * JsonParseException naming the field. Array checks run a per-element callback, so nested shapes
 * are checked recursively.
 */
package com.solnodex.component.mall.order.list.data

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive

/**
 * Matches only a whole plain integer: an optional minus sign, then either 0 or digits without a
 * leading zero. "-12" and "0" pass, while "007", "+3" and "1.5" fail.
 */
private val INTEGER_PATTERN = Regex("-?(0|[1-9][0-9]*)")

/**
 * Absent fields and explicit JSON nulls both come back as null.
 */
internal fun JsonObject.optional(field: String): JsonElement? {
    return get(field)?.takeUnless { it.isJsonNull }
}

internal fun JsonObject.requireOptionalString(field: String) {
    optional(field)?.let { element ->
        val primitive = element as? JsonPrimitive
        if (primitive?.isString != true) {
            element.invalid(field)
        }
    }
}

internal fun JsonObject.requireOptionalInteger(field: String) {
    optional(field)?.let { element ->
        // Accepts numbers or numeric strings holding a plain integer
        val primitive = (element as? JsonPrimitive)?.takeIf { it.isNumber || it.isString }
        // For a number primitive, asString gives its numeric text, so 12.5 is rejected by the
        // pattern just as the string "12.5" is.
        if (primitive == null || !INTEGER_PATTERN.matches(primitive.asString)) {
            element.invalid(field)
        }
    }
}

internal fun JsonObject.requireOptionalBoolean(field: String) {
    optional(field)?.let { element ->
        val primitive = element as? JsonPrimitive
        if (primitive?.isBoolean != true) {
            element.invalid(field)
        }
    }
}

internal fun JsonObject.requireOptionalArray(field: String, validate: (JsonElement) -> Unit) {
    optional(field)?.let { element ->
        if (!element.isJsonArray) {
            // invalid returns Nothing, so the asJsonArray call below is reached only for real
            // arrays.
            element.invalid(field)
        }
        element.asJsonArray.forEach(validate)
    }
}

internal fun JsonObject.requireOptionalStringArray(field: String) {
    requireOptionalArray(field) { element ->
        if (!element.isJsonNull && !(element.isJsonPrimitive && element.asJsonPrimitive.isString)) {
            element.invalid(field)
        }
    }
}

/**
 * Throws a JsonParseException instead of the IllegalStateException that asJsonObject would throw
 * on a non-object.
 */
internal fun JsonElement.requiredObject(): JsonObject {
    if (!isJsonObject) throw JsonParseException("Expected JSON object")
    return asJsonObject
}

private fun JsonElement.invalid(field: String): Nothing {
    throw JsonParseException("Invalid type for $field")
}
