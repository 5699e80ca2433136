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

/**
 * 计算MD5哈希值（扩展属性）
 * @return MD5哈希值
 */
val String.md5: String get() = MD5Utils.md5( this )
