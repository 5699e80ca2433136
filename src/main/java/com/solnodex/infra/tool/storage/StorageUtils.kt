/*
 * Reports free space for a path through StatFs, using -1 when the path cannot be queried, and
 * formats byte counts in 1024-based units. The external and internal variants find a directory and
 * delegate to getAvailableSpace.
 */
package com.solnodex.infra.tool.storage

import android.content.Context
import android.os.Environment
import android.os.StatFs
import kotlin.math.log10
import kotlin.math.pow

/**
 * 存储工具库
 * 提供存储空间信息查询功能
 */
object StorageUtils {
    /**
     * 获取指定路径的可用存储空间（字节）
     * 
     * @param filePath 路径
     * @return 可用空间（字节），如果路径不存在或获取失败返回-1
     */
    fun getAvailableSpace(filePath: String): Long {
        return try {
            // StatFs throws for a path it cannot stat; the catch maps that to -1.
            val statFs = StatFs(filePath)
            statFs.availableBytes
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    }
    
    /**
     * 获取外部存储的可用空间（字节）
     * 
     * @return 可用空间（字节），如果不存在或获取失败返回-1
     */
    fun getExternalStorageAvailableSpace(): Long {
        // External space is queried only while the storage is mounted; otherwise the result is -1.
        return if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            val path = Environment.getExternalStorageDirectory().absolutePath
            getAvailableSpace(path)
        } else {
            -1
        }
    }
    
    /**
     * 获取内部存储的可用空间（字节）
     * 
     * @param context 应用上下文
     * @return 可用空间（字节）
     */
    fun getInternalStorageAvailableSpace(context: Context): Long {
        val path = context.filesDir.absolutePath
        return getAvailableSpace(path)
    }

    /**
     * 格式化文件大小
     * 
     * @param bytes 字节数
     * @return 格式化后的字符串（如 "1.5 MB"）
     */
    fun formatBytes(bytes: Long): String {
        // Zero and negative values return early, so the logarithm below only sees positive input.
        if (bytes <= 0) return "0 B"
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        // This is the whole-number part of log base 1024: 1536 bytes gives 1, so the result is
        // 1536/1024 = "1.5 KB".
        val digitGroups = (log10(bytes.toDouble()) / log10(1024.0)).toInt()
        return String.format(
            format = "%.1f %s",
            args = *arrayOf(bytes / 1024.0.pow(digitGroups.toDouble()), units[digitGroups])
        )
    }
    
    /**
     * 检查指定路径是否有足够空间
     * 
     * @param requiredBytes 所需空间（字节）
     * @param path 路径
     * @return 是否有足够空间
     */
    fun hasEnoughSpace(requiredBytes: Long, path: String): Boolean {
        val availableSpace = getAvailableSpace(path)
        // A failed query returns -1, which makes this false for any positive requirement.
        return availableSpace >= requiredBytes
    }
}

/**
 * 格式化存储大小
 */
fun Long.toReadableSize(): String = run( StorageUtils::formatBytes )
