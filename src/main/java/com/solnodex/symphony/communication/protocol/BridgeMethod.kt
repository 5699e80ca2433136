/*
 * Maps incoming wire method names to bridge methods; from returns null for a null or unknown name.
 */
package com.solnodex.symphony.communication.protocol

enum class BridgeMethod(val methodName: String) {
    ROUTE_OPEN("route.open");

    companion object {
        fun from(methodName: String?): BridgeMethod? {
            return entries.firstOrNull { it.methodName == methodName }
        }
    }
}
