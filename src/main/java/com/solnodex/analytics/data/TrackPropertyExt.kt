package com.solnodex.analytics.data

import org.json.JSONObject

/**
 * Writes [value] under [key] only when it is not null, so absent values leave no key behind.
 */
fun JSONObject.putIfNotNull(key: String, value: Any?) {
    if (value != null) put(key, value)
}

/** Call form of [JSONObject.putIfNotNull] with the container first. */
@JvmName("putIfNotNullTo")
fun putIfNotNull(container: JSONObject, key: String, value: Any?) = container.putIfNotNull(key, value)

/**
 * Lets each property write its keys into [container], in order, so a later property overwrites an
 * earlier one's key of the same name.
 */
fun appendProperty(container: JSONObject, vararg properties: TrackProperty) {
    properties.forEach { it.putToContainer(container) }
}
