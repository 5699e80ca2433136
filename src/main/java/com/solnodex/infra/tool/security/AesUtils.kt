/*
 * Encrypts and decrypts strings with AES on Android, passing keys, IVs and results as Base64 text
 * with no line breaks. The password pair turns the password into a 32-byte key with SHA-256, draws
 * a fresh 16-byte IV, and hands both to the CBC pair that takes an explicit key and IV. The IV is
 * stored in front of the ciphertext with a colon between them. The ECB pair and the key and IV
 * generators are standalone helpers for callers that manage their own keys. Each encrypt or
 * decrypt method catches any exception and returns null instead of throwing.
 */
package com.solnodex.infra.tool.security

import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES加密工具类，支持CBC和ECB模式
 */
object AesUtils {
    private const val ALGORITHM = "AES"
    private const val TRANSFORMATION_CBC = "AES/CBC/PKCS5Padding"
    private const val TRANSFORMATION_ECB = "AES/ECB/PKCS5Padding"
    /**
     * Bit length used by generateKey when none is given; deriveKey always yields 256 bits on its
     * own because a SHA-256 digest is 32 bytes.
     */
    private const val KEY_SIZE = 256

    /**
     * 使用CBC模式加密
     * 
     * @param plainText 明文
     * @param password 加密密码
     * @return 返回格式为 "iv:encrypted" 的Base64编码字符串，如果加密失败返回null
     */
    fun encrypt(plainText: String, password: String): String? {
        return try {
            // The same password always gives the same key, which is how decrypt rebuilds the key
            // without storing it.
            val keyStr = deriveKey(password)
            // A new IV on every call means encrypting the same text twice gives different output.
            val iv = generateIv()
            val encrypted = encryptCbc(plainText, keyStr, iv)
                ?: return null

            // The standard Base64 alphabet has no colon, so decrypt's split finds exactly one
            // separator in output built here.
            iv + ":" + encrypted
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 使用CBC模式解密
     * 
     * @param encryptedData 格式为 "iv:encrypted" 的Base64编码字符串
     * @param password 解密密码
     * @return 解密后的明文，如果解密失败返回null
     */
    fun decrypt(encryptedData: String, password: String): String? {
        return try {
            val parts = encryptedData.split(":")
            // A missing colon or any extra one is rejected as null, before any decoding.
            if (parts.size != 2) {
                return null
            }
            val iv = parts[0]
            val encrypted = parts[1]
            val key = deriveKey(password)

            decryptCbc(encrypted, key, iv)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 使用CBC模式加密（需要指定密钥和IV）
     * 
     * @param plainText 明文
     * @param key AES密钥（Base64编码）
     * @param iv 初始化向量（Base64编码）
     * @return 加密后的数据（Base64编码）
     */
    fun encryptCbc(plainText: String, key: String, iv: String): String? {
        return try {
            // The decoded key must be 16, 24 or 32 bytes; any other length makes cipher.init
            // throw, which the catch turns into null.
            val keyBytes = Base64.decode(key, Base64.NO_WRAP)
            // CBC needs exactly 16 IV bytes, one AES block, or init throws.
            val ivBytes = Base64.decode(iv, Base64.NO_WRAP)

            val keySpec = SecretKeySpec(keyBytes, ALGORITHM)
            val ivSpec = IvParameterSpec(ivBytes)

            val cipher = Cipher.getInstance(TRANSFORMATION_CBC)
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec)

            // PKCS5 padding rounds the output up to a whole 16-byte block and always adds at least
            // one byte, so 5 bytes of text become 16 and 16 bytes become 32.
            val encrypted = cipher.doFinal(plainText.toByteArray(Charsets.UTF_8))
            Base64.encodeToString(encrypted, Base64.NO_WRAP)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 使用CBC模式解密（需要指定密钥和IV）
     * 
     * @param encryptedText 加密后的数据（Base64编码）
     * @param key AES密钥（Base64编码）
     * @param iv 初始化向量（Base64编码）
     * @return 解密后的明文，如果解密失败返回null
     */
    fun decryptCbc(encryptedText: String, key: String, iv: String): String? {
        return try {
            val keyBytes = Base64.decode(key, Base64.NO_WRAP)
            val ivBytes = Base64.decode(iv, Base64.NO_WRAP)
            val encryptedBytes = Base64.decode(encryptedText, Base64.NO_WRAP)

            val keySpec = SecretKeySpec(keyBytes, ALGORITHM)
            val ivSpec = IvParameterSpec(ivBytes)

            val cipher = Cipher.getInstance(TRANSFORMATION_CBC)
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)

            // A wrong key or altered data usually fails the padding check here, and the exception
            // ends in a null result.
            val decrypted = cipher.doFinal(encryptedBytes)
            String(decrypted, Charsets.UTF_8)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 使用ECB模式加密
     * 
     * @param plainText 明文
     * @param key AES密钥（Base64编码）
     * @return 加密后的数据（Base64编码）
     */
    fun encryptEcb(plainText: String, key: String): String? {
        return try {
            val keyBytes = Base64.decode(key, Base64.NO_WRAP)

            val keySpec = SecretKeySpec(keyBytes, ALGORITHM)

            val cipher = Cipher.getInstance(TRANSFORMATION_ECB)
            // There is no IV in this mode, so the same text and key always produce the same
            // output.
            cipher.init(Cipher.ENCRYPT_MODE, keySpec)

            val encrypted = cipher.doFinal(plainText.toByteArray(Charsets.UTF_8))
            Base64.encodeToString(encrypted, Base64.NO_WRAP)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 使用ECB模式解密
     * 
     * @param encryptedText 加密后的数据（Base64编码）
     * @param key AES密钥（Base64编码）
     * @return 解密后的明文，如果解密失败返回null
     */
    fun decryptEcb(encryptedText: String, key: String): String? {
        return try {
            val keyBytes = Base64.decode(key, Base64.NO_WRAP)
            val encryptedBytes = Base64.decode(encryptedText, Base64.NO_WRAP)

            val keySpec = SecretKeySpec(keyBytes, ALGORITHM)

            val cipher = Cipher.getInstance(TRANSFORMATION_ECB)
            cipher.init(Cipher.DECRYPT_MODE, keySpec)

            val decrypted = cipher.doFinal(encryptedBytes)
            String(decrypted, Charsets.UTF_8)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 生成AES密钥
     * 
     * @param keySize 密钥长度（128, 192, 或 256，默认256）
     * @return Base64编码的密钥字符串
     */
    fun generateKey(keySize: Int = KEY_SIZE): String {
        val keyGen = KeyGenerator.getInstance(ALGORITHM)
        // A size the provider does not accept makes init throw; unlike the cipher methods, nothing
        // here catches it.
        keyGen.init(keySize)
        val key = keyGen.generateKey()
        return Base64.encodeToString(key.encoded, Base64.NO_WRAP)
    }

    /**
     * 生成随机IV向量
     * 
     * @return Base64编码的IV向量
     */
    fun generateIv(): String {
        // 16 bytes matches the AES block size, which is what the CBC methods require of an IV.
        val iv = ByteArray(16)
        val random = SecureRandom()
        random.nextBytes(iv)
        return Base64.encodeToString(iv, Base64.NO_WRAP)
    }

    /**
     * 从密码派生AES密钥（使用SHA-256哈希）
     * 
     * @param password 密码字符串
     * @return Base64编码的密钥
     */
    private fun deriveKey(password: String): String {
        // The digest is always 32 bytes, a valid AES-256 key length, whatever the length of the
        // password.
        val digest = MessageDigest.getInstance("SHA-256")
        val hash = digest.digest(password.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(hash, Base64.NO_WRAP)
    }
}
