/*
 * Flags for the device maker, each computed once on first read by a substring match on Build.BRAND
 * or Build.MANUFACTURER, ignoring case.
 */
package com.solnodex.infra.tool.device

import android.os.Build

object DeviceBrandUtils {

    val isSamsung by lazy {
        Build.BRAND.contains("samsung", ignoreCase = true) ||
                Build.MANUFACTURER.contains("samsung", ignoreCase = true)
    }
    val isOppo by lazy {
        Build.BRAND.contains("oppo", ignoreCase = true) ||
        Build.MANUFACTURER.contains("oppo", ignoreCase = true)
    }
    /**
     * Any value containing honor rules out Huawei. Brand HONOR with maker HUAWEI gives isHuawei
     * false, while isHonor and isHuaweiOrHonor are true.
     */
    val isHuawei by lazy {
        val mfr = Build.MANUFACTURER.lowercase()
        val brand = Build.BRAND.lowercase()
        (mfr.contains("huawei") || brand.contains("huawei")) &&
        !mfr.contains("honor") && !brand.contains("honor")
    }
    val isHonor by lazy {
        val mfr = Build.MANUFACTURER.lowercase()
        val brand = Build.BRAND.lowercase()
        mfr.contains("honor") || brand.contains("honor")
    }
    /**
     * Matches either name in either field, so it also covers devices that isHuawei excludes.
     */
    val isHuaweiOrHonor by lazy {
        val mfr = Build.MANUFACTURER.lowercase()
        val brand = Build.BRAND.lowercase()
        mfr.contains("huawei") || mfr.contains("honor") ||
        brand.contains("huawei") || brand.contains("honor")
    }
    val isXiaomi by lazy {
        Build.BRAND.contains("xiaomi", ignoreCase = true) ||
                Build.MANUFACTURER.contains("xiaomi", ignoreCase = true)
    }
    val isVivo by lazy {
        Build.BRAND.contains("vivo", ignoreCase = true) ||
                Build.MANUFACTURER.contains("vivo", ignoreCase = true)
    }
}
