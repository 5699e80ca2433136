/*
 * Connects the phone to a speaker's Wi-Fi network, choosing a path by Android version. On Q and
 * later, connectToWifi sends a network request for that one network through the shared
 * networkCallback, which binds the whole process to the network once it is available;
 * suggestConnectToWifi instead registers a network suggestion. Below Q, both entry points need the
 * fine location permission, then add or update a saved WifiConfiguration that outranks every saved
 * network and switch the radio to it. Because networkCallback is a single object, each new request
 * first unregisters it.
 */
package com.solnodex.symphony.speaker.setup.searchwifi.connect

import android.Manifest
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.MacAddress
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.net.wifi.WifiNetworkSuggestion
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.text.TextUtils

import androidx.core.content.ContextCompat
import androidx.core.content.ContextCompat.getSystemService
import androidx.lifecycle.MutableLiveData

import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.helper.FoundWifiEntity

import java.util.Arrays

import javax.inject.Inject

import splitties.init.appCtx

import unnamed.WifiConfigHelper

class ConnectSpeakerWifiHelper @Inject constructor() {
    /**
     * Both services are fetched from the application context when the helper is built; the !!
     * throws at construction if either service is missing.
     */
    private val connectiveManager = getSystemService(appCtx, ConnectivityManager::class.java)!!
    private val wifiManager = getSystemService(appCtx, WifiManager::class.java)!!

    private val wifiInfoLiveData = MutableLiveData<WifiInfo>()

    fun clear() {

    }

    /**
     * Legacy path. Example: if the saved priorities are 3 and 7, the target network gets priority
     * 8. A new configuration is used when no saved SSID matches; otherwise the matched one is
     * raised to that priority.
     */
    private fun connectToWifiImpl(entity: FoundWifiEntity, password: String?) {

        val wifiSsid = entity.name

        // Stays -1 when nothing matches; when several saved networks match, the last one in the
        // list wins.
        var matchedWifiId = -1
        var highestPriority = 0
        wifiManager.configuredNetworks?.forEach {
            if (ssidMatches(it.SSID, entity.name)) {
                matchedWifiId = it.networkId
            }
            highestPriority = it.priority.coerceAtLeast(highestPriority)
        }

        // With no saved networks the priority becomes 1.
        highestPriority++

        val networkId: Int
        if (matchedWifiId == -1) {
            val configuration = WifiConfiguration()
            configuration.SSID = wifiSsid.convertToQuotedString()
            configuration.BSSID = entity.bssid
            configuration.priority = highestPriority

            // Resets every cipher and protocol set and marks the network as open, then hands it to
            // applyAuthMethod together with the entity's auth method and password.
            configuration.allowedAuthAlgorithms.clear()
            configuration.allowedGroupCiphers.clear()
            configuration.allowedPairwiseCiphers.clear()
            configuration.allowedProtocols.clear()
            configuration.allowedKeyManagement.clear()

            configuration.wepTxKeyIndex = 0
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)

            configuration.priority = highestPriority

            WifiConfigHelper.applyAuthMethod(configuration, entity.encryptionType.authMethod, password)
            // addNetwork returns -1 on failure, which the branch below logs.
            networkId = wifiManager.addNetwork(configuration)
            wifiManager.saveConfiguration()
        } else {
            // The lookup is by quoted SSID only; the bssid argument is only logged.
            val configuration = getWifiConfiguration(wifiManager, wifiSsid, entity.bssid)
            configuration?.apply {
                this.priority = highestPriority
            }
            wifiManager.updateNetwork(configuration)
            networkId = matchedWifiId
        }

        if (networkId == -1) {
            DynaLog.e("MISS", "Unable to add wifi connection for $wifiSsid")
        } else {
            DynaLog.e("MISS", "Disconnecting current wifi to switch to wifi: $wifiSsid --- $networkId")
            // The current network is disabled and dropped before the target is enabled with
            // attemptConnect set to true, so the system moves to the target.
            val currentNetworkId = wifiManager.connectionInfo.networkId
            wifiManager.disableNetwork(currentNetworkId)
            wifiManager.disconnect()

            wifiManager.enableNetwork(networkId, true)
            wifiManager.reconnect()
        }
    }

    /**
     * Returns the first saved configuration whose SSID equals the quoted ssid. For example,
     * "Speaker" is compared as "\"Speaker\"". Returns null for a null or empty ssid, when the
     * saved list is unavailable, or when nothing matches.
     */
    fun getWifiConfiguration(wifiMgr: WifiManager, ssid: String?, bssid: String): WifiConfiguration? {
        DynaLog.e("MISS", "getWifiConfiguration: $ssid --- $bssid")
        if (ssid.isNullOrEmpty()) return null

        val name = ssid.convertToQuotedString()

        val networks: List<WifiConfiguration?> = wifiMgr.configuredNetworks ?: return null

        for (network in networks) {
            // The !! assumes that the saved list holds no null entries.
            if (name == network!!.SSID) {
                return network
            } else {
                DynaLog.e("MISS", " getWifiConfiguration ------- ${network.SSID} --- ${network.priority}")
            }
        }
        return null
    }

    /**
     * On Q and later, the request asks for Wi-Fi transport with the internet capability removed,
     * so a speaker network without internet access can satisfy it. A WPA2 passphrase is set only
     * when the password is non-empty. The BSSID pins the access point when it parses as a MAC
     * address; if parsing fails, the error is logged and the request matches on SSID alone.
     */
    private fun connectToWifiQImpl(entity: FoundWifiEntity, password: String?) {

        val specifier = WifiNetworkSpecifier.Builder()
            .setSsid(entity.name)
            .apply {
                if (!password.isNullOrEmpty()) setWpa2Passphrase(password)
                try {
                    val macAddr = MacAddress.fromString(entity.bssid)
                    setBssid(macAddr)
                } catch (e: IllegalArgumentException) {
                    DynaLog.e("解析成mac地址失败：${entity.bssid}", e)
                }
            }
            .build()

        val request = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .setNetworkSpecifier(specifier)
            .build()
        // A request still held by networkCallback is released first, since a callback can be
        // registered only once.
        try {
            connectiveManager.unregisterNetworkCallback(networkCallback)
        } catch (e: IllegalArgumentException) {
            // Not registered yet.
        }
        // The result arrives later through networkCallback, not as a return value.
        connectiveManager.requestNetwork(request, networkCallback)
    }

    /**
     * Below Q without the fine location permission, nothing happens and the caller is not told.
     */
    fun suggestConnectToWifi(entity: FoundWifiEntity, password: String? = null) {
        if (SDK_INT >= Build.VERSION_CODES.Q) {
            suggestConnectToWifiQImpl(entity, password)
        } else {
            if (ContextCompat.checkSelfPermission(appCtx, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
            ) {
                connectToWifiImpl(entity, password)
            }
        }
    }

    /**
     * Returns false only below Q when the fine location permission is missing. Otherwise it
     * returns true, which means only that an attempt was started, not that the connection
     * succeeded.
     */
    fun connectToWifi(entity: FoundWifiEntity, password: String? = null): Boolean {
        if (SDK_INT >= Build.VERSION_CODES.Q) {
            connectToWifiQImpl(entity, password)
        } else {
            return if (ContextCompat.checkSelfPermission(appCtx, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
            ) {
                connectToWifiImpl(entity, password)
                true
            } else {
                false
            }
        }
        return true
    }

    /**
     * onAvailable binds the process so that its sockets use the speaker network. onLost clears
     * that binding and unregisters the callback, so the next request can register it again.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            printNetwork("onAvailable", network)
            connectiveManager.bindProcessToNetwork(network)
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            printNetwork("onLost", network)
            connectiveManager.bindProcessToNetwork(null)
            connectiveManager.unregisterNetworkCallback(this)
        }

        override fun onUnavailable() {
            super.onUnavailable()
            DynaLog.e("onUnavailable")
        }

        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            if (SDK_INT >= Build.VERSION_CODES.Q) {
                val wifiInfo = networkCapabilities.transportInfo
            }

        }
    }

    /**
     * Unlike the specifier path, the suggestion is not pinned to a BSSID. It uses priority 9999
     * and needs no user interaction. The status that addNetworkSuggestions returns is ignored.
     */
    private fun suggestConnectToWifiQImpl(entity: FoundWifiEntity, password: String?) {
        val specifier = WifiNetworkSuggestion.Builder()
            .setSsid(entity.name)
            .setIsAppInteractionRequired(false)
            .setPriority(9999)
            .apply {
                if (!password.isNullOrEmpty()) setWpa2Passphrase(password)
            }
            .build()
        wifiManager.addNetworkSuggestions(listOf(specifier))
    }

    /**
     * Drops the first and last characters, which are the surrounding quotes, so "\"Speaker\""
     * becomes "Speaker".
     */
    private fun resolveNetworkName(networks: List<WifiConfiguration>, networkId: Int): String? {
        DynaLog.i("")
        for (network in networks) {
            if (network.networkId == networkId) {
                val ssid = network.SSID
                return ssid!!.dropLast(1).drop(1)
            }
        }
        return null
    }

    /**
     * Removes every double quote, including any inside the name, then compares case-sensitively.
     * For example, "\"Speaker\"" matches "Speaker".
     */
    private fun ssidMatches(actualSSID: String, expectedSSID: String) = actualSSID.replace("\"", "") == expectedSSID

    /**
     * Utility to convert a string Wi-Fi SSID to a quotes string. Does nothing if
     * the input is empty, or is already quoted.
     *
     * @param string the raw string
     * @return the string surrounded by quotes
     */
    private fun String.convertToQuotedString(): String {
        if (TextUtils.isEmpty(this)) return ""

        val lastPos = this.length - 1
        // A one-character string "\"" counts as already quoted, because its first and last
        // character are the same quote, so it is returned unchanged.
        return if (lastPos < 0 || this[0] == '"' && this[lastPos] == '"') {
            this
        } else {
            "\"" + this + "\""
        }
    }

    /**
     * Logs a snapshot for callback tracing: all networks, the active network and its info, the
     * given network's capabilities and link properties, and the Wi-Fi connection and DHCP info.
     */
    private fun printNetwork(methodName: String, network: Network) {
        val activeNetworkInfo = connectiveManager.activeNetworkInfo
        val activeNetwork = connectiveManager.activeNetwork
        val networkCapabilities = connectiveManager.getNetworkCapabilities(network)
        val connectionInfo = wifiManager.connectionInfo
        val currentSsid = connectionInfo.ssid

        val allNetworks = connectiveManager.allNetworks
        DynaLog.i("networkCallback----$methodName: allNetworks=${Arrays.toString(allNetworks)}")
        DynaLog.i("networkCallback----$methodName: network=$network, activeNetwork=$activeNetwork, info=${activeNetworkInfo.toString()}")
        DynaLog.i("networkCallback----$methodName: networkCapabilities=$networkCapabilities")
        DynaLog.i("networkCallback----$methodName: connectionInfo=$connectionInfo")
        val dhcpInfo = wifiManager.dhcpInfo
        val gateway = dhcpInfo.gateway
        DynaLog.i("networkCallback----dhcpInfo=$dhcpInfo")

        val linkProperties = connectiveManager.getLinkProperties(network)
        DynaLog.i("networkCallback----linkProperties=$linkProperties")
    }


}
