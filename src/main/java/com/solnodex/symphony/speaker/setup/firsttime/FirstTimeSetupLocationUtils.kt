/*
 * Works out a two-letter country code for first-time setup. It takes the last known location from
 * the network or GPS provider, if location permission is granted, and reverse-geocodes it with
 * Geocoder. When there is no location, no geocoder result, an empty code or a geocoder exception,
 * it falls back to the telephony network country and then to the default locale's country. Only
 * the fallback path uppercases its result.
 */
package com.solnodex.symphony.speaker.setup.firsttime

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import androidx.core.content.getSystemService
import com.solnodex.infra.log.DynaLog
import java.util.Locale
import splitties.init.appCtx

object FirstTimeSetupLocationUtils {
    /**
     * 开始定位服务
     */
    private fun beginLocatioon(): Location? {
        // 获取定位服务
        val locationManager = appCtx.getSystemService<LocationManager>() ?: return null

        val location: Location?

        // 判断当前是否有可用的位置提供器
        val provider = locationManager.judgeProvider()
        // With no enabled provider, the method returns null before permissions are even checked.
        if (provider != null) {
            // 判断定位权限
            if (ContextCompat.checkSelfPermission(
                    appCtx, Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(
                    appCtx, Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Either fine or coarse permission is enough; null comes back only when both are
                // denied.
                return null
            }
            // 获得最后一次保存的位置
            location = locationManager.getLastKnownLocation(provider)
            // Only a cached fix is read and no new update is requested, so this can be null even
            // with a provider and permission.
            return location
        } else {
            return null
        }

    }

    /**
     * 获取位置信息
     * @return 返回的是国家代码，例如中国是 “CN”
     */
    fun getLocationAddress(): String {
        val geocoder = Geocoder(appCtx)
        // 获取当前位置
        val location = beginLocatioon()
        var code = ""
        // 查询位置对应的国家代码
        if (location != null) {
            try {
                // Asks for at most one address and runs synchronously on the calling thread.
                val result = geocoder.getFromLocation(
                    location.latitude,
                    location.longitude, 1
                )
                // 获取国家代码
                if (result != null && result.isNotEmpty()) {
                    code = result[0].countryCode
                }
            } catch (e: Exception) {
                // After a geocoder exception, the fallback is used straight away instead of
                // waiting for the empty check below.
                code = appCtx.getNationalAddress()
                DynaLog.e("获取国家代码失败", e)
            }
        }
        // 如果获取不到，就使用网络或系统区域的国家代码
        if (code.isEmpty()) {
            // Covers a null location, an empty result list and an empty country code from the
            // geocoder alike.
            code = appCtx.getNationalAddress()
        }
        // A geocoder code is returned as given, while fallback codes have been uppercased.
        return code
    }

    /**
     * 获取国家代码
     */
    private fun Context.getNationalAddress(): String {
        val teleMgr = getSystemService<TelephonyManager>()
        // 获取不到网络国家代码时使用系统默认区域的国家
        val nationCode =
            teleMgr?.networkCountryIso?.takeIf { it.isNotEmpty() } ?: Locale.getDefault().country
        // For example, a network ISO of "cn" becomes "CN".
        val result = nationCode.uppercase()
        DynaLog.d("National address $result")
        return result
    }

    /**
     * 判断当前有效的位置提供器
     */
    private fun LocationManager.judgeProvider(): String? {
        val providers = getProviders(true)
        // getProviders(true) lists only enabled providers, and network is preferred over GPS
        // whenever both are enabled.
        return if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            // 网络定位
            LocationManager.NETWORK_PROVIDER
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            // gps 定位
            LocationManager.GPS_PROVIDER
        } else {
            // 没有可用的位置提供器
            null
        }
    }
}
