package com.solnodex.infra.tool.security

import java.io.File
import java.security.MessageDigest
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object HashUtils {
    /**
     * 计算文件的哈希值
     * @param file 文件对象
     * @param algorithm 哈希算法，如 "MD5", "SHA-1", "SHA-256"
     * @return 文件的哈希值（十六进制字符串），失败返回null
     */
    fun fileHash(file: File, algorithm: String): String? {
        // Missing paths and directories return null before any stream is opened.
        if (!file.exists() || !file.isFile) {
            return null
        }
        return try {
            val digest = MessageDigest.getInstance(algorithm)
            // The file is read in 8 KB chunks, so large files are never held in memory. `use`
            // closes the stream even when reading throws.
            file.inputStream().use { inputStream ->
                val buffer = ByteArray(8192)
                var bytesRead: Int
                while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                    // Only the first bytesRead bytes are valid, since the last chunk is usually
                    // shorter than the buffer.
                    digest.update(buffer, 0, bytesRead)
                }
            }
            val hashBytes = digest.digest()
            bytesToHex(hashBytes)
        } catch (_: Exception) {
            null
        }
    }

    /**
     * 计算文件的MD5哈希值
     * @param file 文件对象
     * @return MD5哈希值（十六进制字符串），失败返回null
     */
    fun fileMd5(file: File): String? {
        return fileHash(file, "MD5")
    }

    /**
     * 计算文件的SHA-1哈希值
     * @param file 文件对象
     * @return SHA-1哈希值（十六进制字符串），失败返回null
     */
    fun fileSha1(file: File): String? {
        return fileHash(file, "SHA-1")
    }

    /**
     * 计算文件的SHA-256哈希值
     * @param file 文件对象
     * @return SHA-256哈希值（十六进制字符串），失败返回null
     */
    fun fileSha256(file: File): String? {
        return fileHash(file, "SHA-256")
    }

    /**
     * 计算字节数组的哈希值
     * @param data 要计算哈希的数据
     * @param algorithm 哈希算法
     * @return 哈希值（十六进制字符串），失败返回null
     */
    fun hash(data: ByteArray, algorithm: String): String? {
        return try {
            // An unknown algorithm name throws NoSuchAlgorithmException, which is caught and
            // turned into null.
            val digest = MessageDigest.getInstance(algorithm)
            val hashBytes = digest.digest(data)
            bytesToHex(hashBytes)
        } catch (_: Exception) {
            null
        }
    }

    /**
     * 计算HMAC哈希值
     * @param data 要计算HMAC的数据
     * @param key 密钥
     * @param algorithm HMAC算法，如 "HmacSHA256", "HmacSHA1"
     * @return HMAC值（十六进制字符串），失败返回null
     */
    fun hmac(data: ByteArray, key: ByteArray, algorithm: String): String? {
        return try {
            val mac = Mac.getInstance(algorithm)
            // The key is tagged with the Mac's own algorithm name. The key bytes are used as
            // given.
            val secretKey = SecretKeySpec(key, algorithm)
            mac.init(secretKey)
            val hashBytes = mac.doFinal(data)
            bytesToHex(hashBytes)
        } catch (_: Exception) {
            null
        }
    }

    /**
     * 计算HMAC-SHA1哈希值
     * @param data 要计算HMAC的数据
     * @param key 密钥
     * @return HMAC-SHA1值（十六进制字符串），失败返回null
     */
    fun hmacSha1(data: String, key: String): String? {
        // Kotlin's toByteArray() defaults to UTF-8, so the string helpers always hash the UTF-8
        // form.
        return hmac(data.toByteArray(), key.toByteArray(), "HmacSHA1")
    }

    /**
     * 计算HMAC-SHA256哈希值
     * @param data 要计算HMAC的数据
     * @param key 密钥
     * @return HMAC-SHA256值（十六进制字符串），失败返回null
     */
    fun hmacSha256(data: String, key: String): String? {
        return hmac(data.toByteArray(), key.toByteArray(), "HmacSHA256")
    }

    /**
     * 计算SHA-1哈希值
     * @param input 要计算哈希的字符串
     * @return SHA-1哈希值（十六进制字符串），失败返回null
     */
    fun sha1(input: String): String? {
        return hash(input.toByteArray(), "SHA-1")
    }

    /**
     * 计算SHA-256哈希值
     * @param input 要计算哈希的字符串
     * @return SHA-256哈希值（十六进制字符串），失败返回null
     */
    fun sha256(input: String): String? {
        return hash(input.toByteArray(), "SHA-256")
    }

    /**
     * 计算SHA-512哈希值
     * @param input 要计算哈希的字符串
     * @return SHA-512哈希值（十六进制字符串），失败返回null
     */
    fun sha512(input: String): String? {
        return hash(input.toByteArray(), "SHA-512")
    }

    /**
     * 将字节数组转换为十六进制字符串
     * @param bytes 字节数组
     * @return 十六进制字符串
     */
    private fun bytesToHex(bytes: ByteArray): String {
        return buildString {
            for (byte in bytes) {
                // Masking with 0xFF turns the signed byte into 0..255. For example, -1 becomes
                // 255, giving "ff".
                val hex = (byte.toInt() and 0xFF).toString(16)
                // Single digits are zero-padded, so 0x0A gives "0a". Output is always two
                // lowercase characters per byte, e.g. 64 for SHA-256.
                if (hex.length == 1) {
                    append('0')
                }
                append(hex)
            }
        }
    }
}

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
