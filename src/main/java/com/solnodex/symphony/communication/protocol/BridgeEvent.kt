/*
 * Lists the outgoing bridge events, each tied to its wire event name.
 */
package com.solnodex.symphony.communication.protocol

enum class BridgeEvent(val eventName: String) {
    ROUTE_RESULT("route.result")
}
