/*
 * Reads device, OS and memory facts on each access, with no caching. Build fields come straight
 * from Build, and memory values query the ActivityManager of the application context anew every
 * time. getDeviceSummary collects a few of them into a multi-line text and sizes the memory
 * through formatBytes.
 */
package com.solnodex.infra.tool.device

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import splitties.init.appCtx

object DeviceInfoUtils {

    val manufacturer: String
        get() = Build.MANUFACTURER

    val brand: String
        get() = Build.BRAND

    val model: String
        get() = Build.MODEL

    val device: String
        get() = Build.DEVICE

    val product: String
        get() = Build.PRODUCT

    val hardware: String
        get() = Build.HARDWARE

    val fingerprint: String
        get() = Build.FINGERPRINT

    val buildId: String
        get() = Build.ID

    val buildDisplay: String
        get() = Build.DISPLAY

    val androidVersion: String
        get() = Build.VERSION.RELEASE

    val sdkInt: Int
        get() = Build.VERSION.SDK_INT

    val securityPatch: String
        get() = Build.VERSION.SECURITY_PATCH

    /**
     * The first entry is the most preferred ABI; the result is empty text if the list is empty.
     */
    val cpuAbi: String
        get() = Build.SUPPORTED_ABIS.firstOrNull() ?: ""

    val supportedAbis: List<String>
        get() = Build.SUPPORTED_ABIS.toList()

    val is64Bit: Boolean
        get() = Build.SUPPORTED_64_BIT_ABIS.isNotEmpty()

    val cpuCores: Int
        get() = Runtime.getRuntime().availableProcessors()

    val totalMemory: Long
        get() {
            val activityManager = appCtx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memoryInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memoryInfo)
            return memoryInfo.totalMem
        }

    val availableMemory: Long
        get() {
            val activityManager = appCtx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memoryInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memoryInfo)
            return memoryInfo.availMem
        }

    /**
     * Makes two separate queries, so total and available may be read at slightly different
     * moments.
     */
    val usedMemory: Long
        get() = totalMemory - availableMemory

    /**
     * Returns 0 when total is 0, so the division is never by zero; 3 GiB used of 8 GiB gives 37.5.
     */
    val memoryUsagePercent: Float
        get() {
            val total = totalMemory
            if (total == 0L) return 0f
            return (usedMemory * 100f) / total
        }

    val isLowMemoryDevice: Boolean
        get() {
            val activityManager = appCtx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            return activityManager.isLowRamDevice
        }

    /**
     * This is the available-memory level at which the system treats memory as low; isLowMemoryNow
     * reports whether that level is reached.
     */
    val lowMemoryThreshold: Long
        get() {
            val activityManager = appCtx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memoryInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memoryInfo)
            return memoryInfo.threshold
        }

    val isLowMemoryNow: Boolean
        get() {
            val activityManager = appCtx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memoryInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memoryInfo)
            return memoryInfo.lowMemory
        }

    /**
     * Picks the largest power of 1024 not above the value. For 1536, log base 1024 is about 1.06,
     * which gives group 1 and so 1.5 KB. Zero or negative input yields 0 B. String.format uses the
     * default locale, so the decimal mark may be a comma.
     */
    private fun formatBytes(bytes: Long): String {
        if (bytes <= 0) return "0 B"
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        val digitGroups = (Math.log10(bytes.toDouble()) / Math.log10(1024.0)).toInt()
        return String.format("%.1f %s", bytes / Math.pow(1024.0, digitGroups.toDouble()), units[digitGroups])
    }

    fun getDeviceSummary(): String {
        return buildString {
            appendLine("Brand: $brand")
            appendLine("Model: $model")
            appendLine("Android: $androidVersion (SDK $sdkInt)")
            appendLine("CPU: $cpuAbi ($cpuCores cores)")
            appendLine("Memory: ${formatBytes(totalMemory)}")
        }
    }
}
