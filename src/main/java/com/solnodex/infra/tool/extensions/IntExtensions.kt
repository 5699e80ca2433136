/*
 * Formats an Int holding an IPv4 address as dotted text, or null on failure.
 */
package com.solnodex.infra.tool.extensions

import java.net.InetAddress

fun Int.toIpAddress(): String? {
    // The lowest byte becomes the first octet: 0x0100A8C0 gives 192.168.0.1.
    val b0 = (this and 0xFF).toByte()
    val b1 = ((this shr 8) and 0xFF).toByte()
    val b2 = ((this shr 16) and 0xFF).toByte()
    val b3 = ((this shr 24) and 0xFF).toByte()
    return try {
        InetAddress.getByAddress(byteArrayOf(b0, b1, b2, b3)).hostAddress
    } catch (_: Exception) {
        null
    }
}
