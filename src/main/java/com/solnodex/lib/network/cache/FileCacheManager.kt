/*
 * Stores each keyed value as two files in a network_cache folder under the app cache directory: a
 * Gson JSON data file and a text file holding an absolute expiry time in epoch milliseconds. Every
 * per-key operation takes the read side of a shared read-write lock and then a per-key monitor, so
 * different keys proceed in parallel while clearAllCache takes the write side and waits for them.
 * getCache first asks isCacheValid, removes both files when that fails, and otherwise reads
 * through getCacheWithoutExpiry.
 */
package com.solnodex.lib.network.cache

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.solnodex.infra.tool.security.sha256
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write
import kotlin.time.Duration

/**
 * 文件缓存管理器实现
 *
 * 实现原理：
 * 1. 使用Android应用缓存目录存储缓存文件
 * 2. 使用Gson进行数据序列化和反序列化
 * 3. 使用线程同步机制保证并发安全
 * 4. 支持自定义缓存过期时间
 *
 * 缓存文件命名规范：
 * - 数据文件：{key的SHA-256十六进制值}.cache
 * - 过期时间文件：{key的SHA-256十六进制值}_expiry
 *
 * 缓存过期机制：
 * - 每个缓存项同时保存数据和过期时间
 * - 读取缓存时自动检查过期时间
 * - 过期的缓存项在读取时自动清理
 */
class FileCacheManager(context: Context) : CacheManager {
    
    private val gson = Gson()
    private val cacheDir: File = File(context.cacheDir, "network_cache")
    /**
     * One monitor per raw key; entries are added on first use and dropped only by clearAllCache.
     */
    private val lockMap = ConcurrentHashMap<String, Any>()
    /**
     * The read side is shared by all per-key operations, so they can overlap; only clearAllCache
     * takes the write side.
     */
    private val clearLock = ReentrantReadWriteLock()
    
    companion object {
        private const val EXPIRY_SUFFIX = "_expiry"
    }
    
    /**
     * The result of mkdirs is not checked.
     */
    init {
        // 确保缓存目录存在
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }
    }
    
    /**
     * 获取缓存文件对象
     */
    private fun getCacheFile(key: String, suffix: String = ".cache"): File {
        // The file name is the SHA-256 hex of the key, so distinct keys get distinct files, and a
        // key's expiry file differs from its data file only in the suffix, which no data file uses.
        val safeKey = key.sha256
        return File(cacheDir, "$safeKey$suffix")
    }
    
    /**
     * 获取文件锁（用于并发控制）
     */
    private fun getLockForFile(key: String): Any {
        // computeIfAbsent on ConcurrentHashMap is atomic, so concurrent callers with the same key
        // get the same monitor object.
        return lockMap.computeIfAbsent(key) { Any() }
    }
    
    override fun <T> saveCache(key: String, data: T, expireTime: Duration): Boolean {
        val cacheFile = getCacheFile(key)
        val expiryFile = getCacheFile(key, EXPIRY_SUFFIX)
        
        // Locks are always taken in this order, the clear lock first and then the key monitor.
        clearLock.read {
        val lock = getLockForFile(key)
        synchronized(lock) {
            return try {
                // 序列化数据
                val json = gson.toJson(data)
                
                // 保存数据
                FileOutputStream(cacheFile).use { fos ->
                    OutputStreamWriter(fos).use { writer ->
                        writer.write(json)
                    }
                }
                
                // 保存过期时间
                val expiryTimestamp = if (expireTime.inWholeMilliseconds > 0L) {
                    // For example, a five-minute duration saved at time 1000 gives 301000; a zero
                    // or negative duration gives Long.MAX_VALUE, which isCacheValid then treats as
                    // valid.
                    System.currentTimeMillis() + expireTime.inWholeMilliseconds
                } else {
                    Long.MAX_VALUE // 永不过期
                }
                
                // The data file is written before the expiry file, so a failure at any point falls
                // to the catch, which deletes both.
                FileOutputStream(expiryFile).use { fos ->
                    OutputStreamWriter(fos).use { writer ->
                        writer.write(expiryTimestamp.toString())
                    }
                }
                
                true
            } catch (e: Exception) {
                // 保存失败，清理可能存在的文件
                cacheFile.delete()
                expiryFile.delete()
                false
            }
        }
        }
    }
    
    override fun <T> getCache(key: String, typeToken: TypeToken<T>): T? {
        // 先检查缓存是否有效（包括过期检查）
        if (!isCacheValid(key)) {
            // 缓存无效，清理
            removeCache(key)
            // The outcome of removeCache is ignored; an invalid entry yields null either way.
            return null
        }
        
        // 使用不检查过期时间的方法读取数据
        return getCacheWithoutExpiry(key, typeToken)
    }
    
    override fun <T> getCacheWithoutExpiry(key: String, typeToken: TypeToken<T>): T? {
        val cacheFile = getCacheFile(key)
        
        clearLock.read {
        val lock = getLockForFile(key)
        synchronized(lock) {
            if (!cacheFile.exists()) {
                // A missing data file yields null without touching the expiry file.
                return null
            }
            
            return try {
                // 读取数据
                val json = FileInputStream(cacheFile).use { fis ->
                    BufferedReader(InputStreamReader(fis)).use { reader ->
                        reader.readText()
                    }
                }
                
                // 反序列化
                gson.fromJson(json, typeToken.type)
            } catch (e: Exception) {
                // 读取失败，清理缓存
                cacheFile.delete()
                // Only the data file is deleted here, so isCacheValid later reports false and
                // getCache removes the leftover expiry file.
                null
            }
        }
        }
    }
    
    override fun isCacheValid(key: String): Boolean {
        val expiryFile = getCacheFile(key, EXPIRY_SUFFIX)
        val cacheFile = getCacheFile(key)
        
        // This existence check runs before any lock is taken.
        if (!cacheFile.exists() || !expiryFile.exists()) {
            return false
        }
        
        clearLock.read {
        val lock = getLockForFile(key)
        synchronized(lock) {
            return try {
                val expiryText = FileInputStream(expiryFile).use { fis ->
                    BufferedReader(InputStreamReader(fis)).use { reader ->
                        reader.readText()
                    }
                }
                
                // Unparsable text becomes -1, so an entry whose expiry file reads "abc" counts as
                // invalid.
                val expiryTimestamp = expiryText.toLongOrNull() ?: -1L
                // 检查是否过期
                if (expiryTimestamp <= 0) {
                    false
                } else {
                    // The entry is valid only while the current time is strictly below the stored
                    // timestamp.
                    System.currentTimeMillis() < expiryTimestamp
                }
            } catch (e: Exception) {
                false
            }
        }
        }
    }
    
    override fun getCacheExpiryTime(key: String): Long {
        val expiryFile = getCacheFile(key, EXPIRY_SUFFIX)
        if (!expiryFile.exists()) {
            return -1L
        }
        
        clearLock.read {
        val lock = getLockForFile(key)
        synchronized(lock) {
            return try {
                val expiryText = FileInputStream(expiryFile).use { fis ->
                    BufferedReader(InputStreamReader(fis)).use { reader ->
                        reader.readText()
                    }
                }
                // Returns the stored value as is, which is Long.MAX_VALUE for entries saved
                // without expiry.
                expiryText.toLongOrNull() ?: -1L
            } catch (e: Exception) {
                -1L
            }
        }
        }
    }
    
    override fun removeCache(key: String): Boolean {
        val cacheFile = getCacheFile(key)
        val expiryFile = getCacheFile(key, EXPIRY_SUFFIX)
        
        clearLock.read {
        val lock = getLockForFile(key)
        synchronized(lock) {
            // A file that is already absent counts as deleted, so removing an unknown key returns
            // true.
            val deleted1 = if (cacheFile.exists()) cacheFile.delete() else true
            val deleted2 = if (expiryFile.exists()) expiryFile.delete() else true
            return deleted1 && deleted2
        }
        }
    }
    
    override fun clearAllCache(): Boolean {
        if (!cacheDir.exists()) {
            return true
        }
        
        // The write lock waits for all running per-key operations, then deletes every regular file
        // in the folder, ignoring each delete result and leaving subdirectories alone.
        clearLock.write {
            cacheDir.listFiles()?.forEach { file ->
                if (file.isFile) {
                    file.delete()
                }
            }
            // 清理锁映射
            lockMap.clear()
        }
        // Returns true even if some deletions failed.
        return true
    }
}
