@file:JvmName("HashUtilsKt")

package com.solnodex.infra.tool.security

import java.io.File

/**
 * 计算文件的MD5哈希值（扩展属性）
 * @return MD5哈希值（十六进制字符串），失败返回null
 */
val File.md5Hash: String?
    get() = HashUtils.fileMd5(this)

/**
 * 计算字符串的SHA-1哈希值（扩展属性）
 * @return SHA-1哈希值（十六进制字符串），失败返回null
 */
val String.sha1: String?
    get() = HashUtils.sha1(this)

/**
 * 计算字符串的SHA-256哈希值（扩展属性）
 * @return SHA-256哈希值（十六进制字符串），失败返回null
 */
val String.sha256: String?
    get() = HashUtils.sha256(this)

/**
 * 计算文件的SHA-256哈希值（扩展属性）
 * @return SHA-256哈希值（十六进制字符串），失败返回null
 */
val File.sha256Hash: String?
    get() = HashUtils.fileSha256(this)
