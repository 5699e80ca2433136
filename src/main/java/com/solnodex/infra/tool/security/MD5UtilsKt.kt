@file:JvmName("MD5UtilsKt")

package com.solnodex.infra.tool.security

/**
 * 计算MD5哈希值（扩展属性）
 * @return MD5哈希值
 */
val String.md5: String get() = MD5Utils.md5( this )
