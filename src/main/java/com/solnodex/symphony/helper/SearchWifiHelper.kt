/*
 * Scans for nearby Wi-Fi networks and publishes the filtered results as an unmodifiable list
 * through wifiLiveData. startFinding registers a receiver for the scan-results broadcast and asks
 * the system to scan. When the broadcast reports refreshed results and fine-location permission is
 * granted, the receiver parses WifiManager's scan results again. If nothing has been published
 * yet, startFinding also publishes the cached results at once, so observers get data before the
 * new scan finishes. stopFinding unregisters the receiver, so start and stop calls are meant to
 * come in pairs.
 */
package com.solnodex.symphony.helper

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Build

import androidx.annotation.RequiresPermission
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.toUnmodifiableList
import com.solnodex.infra.tool.extensions.setSafeValue
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

import javax.inject.Inject
import javax.inject.Singleton

import splitties.init.appCtx

@Singleton
class SearchWifiHelper @Inject constructor() {
    /**
     * The !! makes construction throw if the system returns no WifiManager.
     */
    private val wifiManager: WifiManager = ContextCompat.getSystemService(appCtx, WifiManager::class.java)!!
    private val _resultLiveData : MutableLiveData<List<FoundWifiEntity>> =
        MutableLiveData<List<FoundWifiEntity>>()
    val wifiLiveData : LiveData<List<FoundWifiEntity>> get() = _resultLiveData

    private val wifiScanReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            // success is null for a null intent and false when the extra is missing or the results
            // were not refreshed, so stale results are not republished.
            val success = intent?.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false)
            DynaLog.i("receive wifi scan broadcast, success = $success")
            if (success == true && context != null &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            ) {
                parseScanResult()
            }
        }
    }

    /**
     * Strips one pair of surrounding double quotes, so "Home" becomes Home. The length check keeps
     * a lone quote character from reaching substring(1, 0), and a null name becomes an empty
     * string.
     */
    private fun ScanResult.getNameCompat() : String {
        val name = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.wifiSsid?.toString()
        } else {
            SSID
        } ?: ""
        return if (name.length >= 2 && name.startsWith("\"") && name.endsWith("\"")) {
            name.substring(1, name.length - 1)
        } else {
            name
        }
    }

    /**
     * Builds a FoundWifiEntity from each cached scan result, deriving its encryption type from the
     * capabilities string, and publishes the list only after dropping UNKNOWN and WPA3_SAE
     * networks.
     */
    private fun parseScanResult() {
        _resultLiveData.setSafeValue(wifiManager.scanResults.map {
            FoundWifiEntity(it.getNameCompat(), it.BSSID, WifiEncryptType.createFromCapabilities(it.capabilities), it.level, it.frequency, it.capabilities)
        }.filter {
            it.encryptionType != WifiEncryptType.UNKNOWN && it.encryptionType != WifiEncryptType.WPA3_SAE//弃用WPA3_SAE
        }.toUnmodifiableList())
    }

    @RequiresPermission(
        allOf = [Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE]
    )
    fun startFinding() {
        appCtx.registerReceiver(wifiScanReceiver, IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
        DynaLog.i("SearchWifiHelper  startFinding")
        wifiManager.startScan()
        // Later updates arrive only through the receiver, after the scan broadcast.
        if(_resultLiveData.value.isNullOrEmpty()) {
            parseScanResult()
        }
    }

    fun stopFinding() {
        DynaLog.i("SearchWifiHelper  stopFinding")
        // Unregistering a receiver that is not registered throws, and swallowing that lets
        // stopFinding run without a prior startFinding or run twice.
        try {
            appCtx.unregisterReceiver(wifiScanReceiver)
        } catch (e: Exception) {
            //ignore
        }
    }
}
