/*
 * Describes the reply sent back over the bridge. ok builds a success that carries optional data,
 * error builds a failure with a code and a message, and toMap flattens either one into the wire
 * map.
 */
package com.solnodex.symphony.communication.protocol

data class BridgeResult(
    val success: Boolean,
    val data: Any? = null,
    val code: String? = null,
    val message: String? = null,
    val traceId: String? = null
) {
    fun toMap(): Map<String, Any?> {
        // Null fields are left out, so ok() yields only success, plus data and traceId when they
        // are set. Insertion order is kept.
        return linkedMapOf(
            KEY_SUCCESS to success,
            KEY_DATA to data,
            KEY_CODE to code,
            KEY_MESSAGE to message,
            KEY_TRACE_ID to traceId
        ).filterValues { it != null }
    }

    companion object {
        private const val KEY_SUCCESS = "success"
        private const val KEY_DATA = "data"
        private const val KEY_CODE = "code"
        private const val KEY_MESSAGE = "message"
        private const val KEY_TRACE_ID = "traceId"

        fun ok(data: Any? = null, traceId: String? = null): BridgeResult {
            return BridgeResult(
                success = true,
                data = data,
                traceId = traceId
            )
        }

        /**
         * A result built here never carries data.
         */
        fun error(code: String, message: String, traceId: String? = null): BridgeResult {
            return BridgeResult(
                success = false,
                code = code,
                message = message,
                traceId = traceId
            )
        }
    }
}
