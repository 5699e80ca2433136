/*
 * Detects the device vendor from the build brand and manufacturer strings, matching
 * case-insensitively; the OPPO flag is computed when the object loads, the Huawei flag on first
 * read.
 */
package com.solnodex.symphony.common.utils

import android.os.Build

/**
 * 房间相关工具类
 *
 */
object RoomUtils {

    /**
     * 判断是否是OPPO设备
     */
    val isOppo: Boolean =
        Build.BRAND.contains("oppo", ignoreCase = true)
                ||
                Build.MANUFACTURER.contains("oppo", ignoreCase = true)


    /**
     * 判断是否是华为设备
     */
    val isHuawei: Boolean by lazy {
        // Both strings are tested the same way, so which one lands in which variable doesn't
        // change the result; an honor mention in either string excludes the device.
        val brand = Build.MANUFACTURER.lowercase()
        val manufacturer = Build.BRAND.lowercase()
        (brand.contains("huawei") || manufacturer.contains("huawei"))
                && !brand.contains("honor")
                && !manufacturer.contains("honor")
    }

}
