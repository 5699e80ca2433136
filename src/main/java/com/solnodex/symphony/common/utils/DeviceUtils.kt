/*
 * Resolves a device identifier and reports IP, network type and screen size. The identifier
 * prefers an OAID, cached in the private "__did" preferences, and falls back to a random UUID that
 * is generated once and persisted; didSourceFlag records which one deviceId holds. No OAID is
 * requested before initAfterPrivacyAccepted sets privacyAccepted and registers the OAID library.
 * After that, getDeviceId runs checkDeviceIdInit, which retries the OAID while a UUID is in use,
 * at most three counted attempts at least five seconds apart. saveOaid switches to an OAID and
 * asks the account session to check the visitor login.
 */
package com.solnodex.symphony.common.utils

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.Build
import androidx.core.content.edit
import androidx.core.content.getSystemService
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.device.DeviceBrandUtils
import com.solnodex.infra.tool.extensions.toIpAddress
import com.solnodex.symphony.common.account.session.AccountSessionProvider
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import splitties.init.appCtx
import com.github.gzuliyujiang.oaid.IGetter
import com.github.gzuliyujiang.oaid.DeviceIdentifier
import com.github.gzuliyujiang.oaid.DeviceID

object DeviceUtils {

    // SP 中缓存 oaid 与随机 uuid 的 key
    private const val KEY_OAID = "o"
    private const val KEY_UUID = "d"
    private const val DEF_IP = "0.0.0.0"

    /**
     * Opened when DeviceUtils is first touched; it holds both cached identifiers.
     */
    private val mSp = appCtx.getSharedPreferences("__did", Context.MODE_PRIVATE)

    /**
     * 记录身份，优先记录oaid，其次在没有拿到oaid的异常场景，用uuid
     */
    private lateinit var deviceId: String

    /**
     * Stays NONE until checkDeviceIdInit or saveOaid runs; once OAID is set, checkDeviceIdInit
     * stops looking, though a later saveOaid can still replace the value.
     */
    private var didSourceFlag = DidSource.NONE
    /**
     * Counts lookups that passed the five second gate; after three, getOAID returns null unless
     * ignoreOaidTimeCheck is true.
     */
    private var getOaidTimes = 0
    /**
     * Starting at 0 means the first lookup is never blocked by the spacing rule.
     */
    private var lastGetOaidTimestamp = 0L
    /**
     * Set only by initAfterPrivacyAccepted; until then checkDeviceIdInit skips the OAID and hands
     * out the UUID.
     */
    private var privacyAccepted = false

    enum class DidSource {
        OAID, UUID, NONE
    }

    /**
     * True only after saveOaid has run; a UUID or an id not yet set gives false.
     */
    val isOaidDeviceId get() = didSourceFlag == DidSource.OAID

    /**
     * @param ignoreOaidTimeCheck 为true时不受获取OAID次数的限制
     */
    internal fun checkDeviceIdInit(ignoreOaidTimeCheck: Boolean = false) {
        // 如果是oaid，说明已经设置好了deviceId
        if (didSourceFlag == DidSource.OAID && ::deviceId.isInitialized) {
            return
        }
        // 能获取到，直接取
        if (didSourceFlag != DidSource.OAID && privacyAccepted) {
            // Example: with the flag at UUID and two counted attempts behind it, this is the last
            // try unless ignoreOaidTimeCheck; a null or empty result falls through to the UUID
            // step.
            getOAID(ignoreOaidTimeCheck)
                ?.takeUnless { it.isEmpty() }
                ?.let {
                    saveOaid(it)
                    DynaLog.d("deviceId debug, init deviceId, use oaid->$it")
                    return
                }
        }
        // 获取不到，用随机uuid，如果本来就用随机uuid，就不刷新
        if (!::deviceId.isInitialized || didSourceFlag == DidSource.NONE) {
            // Reuses the UUID stored under KEY_UUID, so the fallback id stays the same across
            // launches while the preferences survive.
            val randomUUID = getRandomUUID()
            deviceId = randomUUID // 存内存
            didSourceFlag = DidSource.UUID
            DynaLog.d("deviceId debug, init deviceId, use uuid->$randomUUID")
        }
    }

    @Suppress("MagicNumber")
    private fun getEthIpAddress(): String {
        // Only an up interface displayed as eth0 counts, and its first IPv4 address wins; any
        // exception during the walk yields DEF_IP.
        try {
            val enumeration = NetworkInterface.getNetworkInterfaces()
            while (enumeration.hasMoreElements()) {
                val networkInterface = enumeration.nextElement()
                if (!networkInterface.isUp) {
                    continue
                }
                if ("eth0" != networkInterface.displayName) {
                    continue
                }
                val addresses = networkInterface.inetAddresses
                while (addresses.hasMoreElements()) {
                    val address = addresses.nextElement()
                    if (address is Inet4Address) {
                        return address.hostAddress ?: DEF_IP
                    }
                }
            }
        } catch (e: Exception) {
            // ignore
        }
        return DEF_IP
    }

    /**
     * Takes the first IPv4 address on any up, non-loopback interface that is neither loopback nor
     * link-local (169.254.x.x); an error or no match gives DEF_IP.
     */
    private fun getMobileIpAddress(): String = runCatching {
        NetworkInterface.getNetworkInterfaces().toList()
            .filter { it.isUp && !it.isLoopback }
            .flatMap { it.inetAddresses.toList() }
            .firstOrNull { it is Inet4Address && !it.isLoopbackAddress && !it.isLinkLocalAddress }
            ?.hostAddress
    }.getOrNull() ?: DEF_IP

    private fun getOAID(ignoreOaidTimeCheck: Boolean): String? {
        // 获取OAID最多尝试3次，ignoreOaidTimeCheck为true时不限次数
        if (!ignoreOaidTimeCheck && getOaidTimes >= 3) {
            return null
        }
        // 两次获取至少间隔5秒
        if (System.currentTimeMillis() - lastGetOaidTimestamp < 5_000) {
            return null
        }
        // Timestamp and counter advance before the lookup, so a lookup that returns null still
        // uses up an attempt.
        lastGetOaidTimestamp = System.currentTimeMillis()
        ++getOaidTimes

        // An OAID already saved by saveOaid is returned first; the library is queried only when
        // nothing is stored.
        return mSp.getString(KEY_OAID, null)?.takeUnless { it.isNullOrEmpty() }
            ?: DeviceIdentifier.getOAID(appCtx).also { DynaLog.d("deviceId debug, getOAID: $it") }
    }

    private fun getRandomUUID(): String {
        // 优先使用已保存的uuid
        return mSp.getString(KEY_UUID, null)
            ?.takeUnless { it.isNullOrEmpty() }
            ?: UUID.randomUUID().run { toString() }.also {
                DynaLog.d("deviceId debug, getRandomUUID randomUUID: $it")
                // Written only when a new UUID is generated; later calls read this value back.
                mSp.edit {
                    putString(KEY_UUID, it)
                }
            }
    }

    private fun getWifiIpAddress(): String {
        val wifiManager = appCtx.getSystemService<WifiManager>()
        val wifiInfo = wifiManager?.connectionInfo
        // The Int address from the connection info is turned into text by toIpAddress; no
        // WifiManager or no connection info gives DEF_IP.
        return wifiInfo?.ipAddress?.toIpAddress() ?: DEF_IP
    }

    internal fun saveOaid(oaid: String) {
        if (::deviceId.isInitialized) {
            // The same OAID already in memory only sets the flag, skipping the preference write
            // and the visitor check.
            if (deviceId == oaid) {
                didSourceFlag = DidSource.OAID
                return
            }
        }
        deviceId = oaid
        didSourceFlag = DidSource.OAID
        mSp.edit {
            putString(KEY_OAID, oaid)
        }
        // deviceId 变为 oaid 后，检查visitor是否需要重新登录
        CoroutineScope(Dispatchers.IO).launch {
            AccountSessionProvider.checkNeedReLoginVisitor()
        }
    }

    fun getDeviceId(): String {
        /**
         * 如果之前用随机UUID，并且没有超过3次的情况，会再尝试拿OAID
         */
        checkDeviceIdInit()
        // checkDeviceIdInit always leaves deviceId set, to an OAID or to the UUID, so this
        // lateinit read does not throw.
        return deviceId.also { lastDeviceId ->
            DynaLog.d("deviceId debug, getDeviceId: $lastDeviceId")
        }
    }

    fun getIpString(): String {
        return kotlin.runCatching {
            val manager = appCtx.getSystemService<ConnectivityManager>()
            val networkInfo = manager?.activeNetworkInfo
            // No active network, a disconnected one, a type other than mobile, WiFi or ethernet,
            // or any exception all end as DEF_IP.
            if (networkInfo == null || !networkInfo.isConnected) {
                null
            } else {
                when (networkInfo.type) {
                    /** ConnectivityManager.TYPE_MOBILE-0 */
                    ConnectivityManager.TYPE_MOBILE -> getMobileIpAddress()
                    /** ConnectivityManager.TYPE_WIFI-1 */
                    ConnectivityManager.TYPE_WIFI -> getWifiIpAddress()
                    /** ConnectivityManager.TYPE_ETHERNET-9 */
                    ConnectivityManager.TYPE_ETHERNET -> getEthIpAddress()
                    else -> null
                }
            }
        }.getOrNull() ?: DEF_IP
    }

    fun getNetworkType(): String {
        appCtx.getSystemService<ConnectivityManager>()
            ?.run { getNetworkCapabilities(activeNetwork) }
            .also { DynaLog.d("getNetworkType capabilities: $it") }
            ?.let { capabilities ->
                return when {
                    // WiFi is checked before cellular, so a network with both transports is
                    // labelled WiFi; no ConnectivityManager or no capabilities falls through to
                    // the 其他 label.
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                        "WiFi"
                    }
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                        "移动网络"
                    }
                    else -> "其他"
                }
            }
        return "其他"
    }

    /**
     * Height comes first, e.g. a 1080 by 2400 portrait display gives "2400x1080".
     */
    fun getScreenSize() = appCtx.resources.displayMetrics.run {
        "${heightPixels}x${widthPixels}"
    }

    fun initAfterPrivacyAccepted(application: Application) {
        privacyAccepted = true
        // The library is registered before any lookup below.
        DeviceIdentifier.register(application)

        if (DeviceBrandUtils.isOppo) {
            // oppo设备不在此处获取oaid
            return
        }

        // 获取一次oaid
        DeviceIdentifier.getOAID(application)
            ?.takeUnless { it.isEmpty() }
            ?.let {
                // A direct hit skips the asynchronous lookup.
                saveOaid(it)
                return
            }
        // 直接获取不到时异步获取，结果为空则忽略次数限制再检查一次
        DeviceID.getOAID(application, object : IGetter {
            override fun onOAIDGetComplete(result: String?) {
                result?.takeUnless { it.isEmpty() }?.let { saveOaid(it); return }
                // An empty result retries through checkDeviceIdInit with the attempt cap lifted;
                // the five second spacing still applies and a cached OAID is used first.
                checkDeviceIdInit(true)
            }

            override fun onOAIDGetError(error: Exception?) {
            }
        })
    }

    /**
     * Matches huawei in manufacturer or brand but rejects any device where either field contains
     * honor; both fields are lowercased first.
     */
    fun isStrictHuaweiDevice(): Boolean {
        val manufacturer = Build.MANUFACTURER.lowercase()
        val brand = Build.BRAND.lowercase()
        return (manufacturer.contains("huawei") || brand.contains("huawei"))
            && !manufacturer.contains("honor")
            && !brand.contains("honor")
    }

    /**
     * Broader than isStrictHuaweiDevice: huawei or honor in either field is enough.
     */
    fun isHuaweiDevice(): Boolean {
        val manufacturer = Build.MANUFACTURER.lowercase()
        val brand = Build.BRAND.lowercase()
        return manufacturer.contains("huawei") ||
            manufacturer.contains("honor") ||
            brand.contains("huawei") ||
            brand.contains("honor")
    }
}
