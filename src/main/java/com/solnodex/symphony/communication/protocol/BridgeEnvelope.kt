/*
 * Holds one parsed bridge call: a required name, plus an optional trace id, a route source and a
 * payload, with the protocol version defaulting to 1.
 */
package com.solnodex.symphony.communication.protocol

import com.solnodex.symphony.route.core.RouteParams
import com.solnodex.symphony.route.core.RouteSource

data class BridgeEnvelope(
    val protocolVersion: Int = DEFAULT_PROTOCOL_VERSION,
    val traceId: String? = null,
    val name: String,
    val source: RouteSource = RouteSource.UNKNOWN,
    val payload: RouteParams = RouteParams.empty()
) {
    companion object {
        const val DEFAULT_PROTOCOL_VERSION = 1
    }
}
