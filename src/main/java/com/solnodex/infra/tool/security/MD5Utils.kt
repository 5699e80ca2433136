package com.solnodex.infra.tool.security

import java.security.MessageDigest

/**
 * MD5 of a string's UTF-8 bytes, as 32 lowercase hex characters.
 */
object MD5Utils {
    @JvmStatic
    fun md5(input: String): String {
        val bytes = MessageDigest.getInstance("MD5").digest(input.toByteArray())
        return bytes.joinToString("") { "%02x".format(it.toInt() and 0xFF) }
    }
}
