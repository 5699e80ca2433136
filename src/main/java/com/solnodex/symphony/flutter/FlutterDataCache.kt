/*
 * Keeps Gson JSON strings under random UUID ids in two layers: concurrent maps with a per-entry
 * deadline, and gzip files in the app cache directory written by a background IO coroutine.
 * cacheData fills memory and returns the id before the file exists. getData serves from memory
 * until the deadline, then reads the file back and re-caches it. A loop started in init waits 30
 * seconds, then every two minutes drops expired memory entries and files older than 24 hours.
 * pendingWrites lets removeData and an in-flight write agree on which one deletes the file.
 */
package com.solnodex.symphony.flutter

import com.solnodex.infra.log.DynaLog
import com.google.gson.Gson
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import splitties.init.appCtx

/**
 * Flutter 数据缓存管理器
 *
 * 特性：
 * 1. 内存层临时存储数据
 * 2. 同时异步写入文件
 * 3. 自动过期和压缩
 */
class FlutterDataCache private constructor() {

    /**
     * An id is served from memory only when both maps hold it and its deadline in expirationMap
     * has not passed.
     */
    private val dataMap = ConcurrentHashMap<String, String>()
    private val expirationMap = ConcurrentHashMap<String, Long>()
    /**
     * SupervisorJob keeps a failing child, such as one file write, from cancelling the cleanup
     * loop or other writes.
     */
    private val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /** Ids whose background file write has not finished yet; guarded by synchronized(pendingWrites). */
    private val pendingWrites = HashSet<String>()

    companion object {
        private const val CACHE_DIR_NAME = "records_cache"
        private const val DEFAULT_MEMORY_TIMEOUT = 10 * 60 * 1000L  // 10分钟
        private const val CLEANUP_DELAY = 30 * 1000L               // 30秒
        private const val CLEANUP_INTERVAL = 2 * 60 * 1000L        // 每2分钟清理一次
        // Counted from the file's lastModified, so reading a file through getData does not extend
        // its life.
        private const val FILE_MAX_AGE = 24 * 60 * 60 * 1000L      // 文件保留24小时

        @Volatile
        private var instance: FlutterDataCache? = null

        // Double-checked: the volatile read skips the lock once the instance is set, and the
        // re-check inside the lock stops two threads from each constructing one.
        fun getInstance(): FlutterDataCache {
            return instance ?: synchronized(this) {
                instance ?: FlutterDataCache().also { instance = it }
            }
        }
    }

    init {
        ioScope.launch {
            // 延迟首次清理
            delay(CLEANUP_DELAY)

            // 定期清理任务
            while (isActive) {
                cleanMemoryExpiredData()
                cleanFileExpiredData()
                delay(CLEANUP_INTERVAL)
            }
        }
    }

    private fun cleanFileExpiredData() {
        val dir = getCacheDir()
        if (!dir.exists()) return

        val now = System.currentTimeMillis()
        // 扫描并删除过旧的文件
        dir.listFiles()?.forEach { file ->
            if (now - file.lastModified() > FILE_MAX_AGE) {
                file.delete()
            }
        }
    }

    /**
     * filterValues builds a separate map first, so removeMemory never changes the map being
     * iterated.
     */
    private fun cleanMemoryExpiredData() {
        val now = System.currentTimeMillis()
        // 清理过期的内存数据
        expirationMap.filterValues { it < now }
            .forEach { (key, _) -> removeMemory(key) }
    }

    private fun getCacheDir(): File = File(appCtx.cacheDir, CACHE_DIR_NAME)

    private fun getCacheFile(id: String): File = File(getCacheDir(), "$id.json.gz")
    private fun removeFile(id: String) {
        getCacheFile(id).delete()
    }

    private fun removeMemory(id: String) {
        dataMap.remove(id)
        expirationMap.remove(id)
    }

    /**
     * 缓存数据
     * @param data 待缓存数据
     * @param timeoutMillis 过期时间（毫秒）
     * @return id
     */
    fun cacheData(data: Any, timeoutMillis: Long = DEFAULT_MEMORY_TIMEOUT): String {
        val id = UUID.randomUUID().toString()
        val jsonData = Gson().toJson(data)

        // 立即缓存到内存
        dataMap[id] = jsonData
        // The deadline is absolute: with the default 600000 ms, an entry cached at time t expires
        // once the clock passes t + 600000.
        expirationMap[id] = System.currentTimeMillis() + timeoutMillis
        synchronized(pendingWrites) { pendingWrites.add(id) }

        // 异步写入文件（带Gzip压缩）
        ioScope.launch {
            try {
                val file = getCacheFile(id)
                // 确保目录存在
                file.parentFile?.let {
                    if (!it.exists()) it.mkdirs()
                }
                FileOutputStream(file).use { stream ->
                    GZIPOutputStream(stream).bufferedWriter()
                        .use { writer -> writer.write(jsonData) }
                }
            } catch (t: Throwable) {
                DynaLog.e("cacheData writeFile error", t)
            }
            // If removeData ran meanwhile, the id is already gone and its removeFile may have run
            // before the file existed, so the late file is deleted here.
            synchronized(pendingWrites) {
                if (!pendingWrites.remove(id)) removeFile(id)
            }
        }

        return id
    }

    /**
     * 获取数据
     * @param id 缓存 ID
     * @return 数据，如果不存在则返回 null
     */
    fun getData(id: String): String? {
        // 先检查内存
        val data = dataMap[id]
        val expiration = expirationMap[id]
        if (data != null && expiration != null && System.currentTimeMillis() <= expiration) {
            return data
        }
        removeMemory(id)
        val file = getCacheFile(id)
        if (!file.exists()) return null
        // 从文件读取
        val jsonData = try {
            file.inputStream().use { stream ->
                GZIPInputStream(stream).bufferedReader().use { reader ->
                    reader.readText()
                }
            }
        } catch (t: Throwable) {
            DynaLog.e("getData readFile error", t)
            return null
        }

        // 重新缓存到内存
        dataMap[id] = jsonData
        // A file hit always gets the default timeout, not the one originally passed to cacheData.
        expirationMap[id] = System.currentTimeMillis() + DEFAULT_MEMORY_TIMEOUT

        return jsonData
    }

    /**
     * 移除数据
     * @param id 缓存 ID
     */
    fun removeData(id: String) {
        synchronized(pendingWrites) { pendingWrites.remove(id) }
        removeMemory(id)
        removeFile(id)
    }
}
