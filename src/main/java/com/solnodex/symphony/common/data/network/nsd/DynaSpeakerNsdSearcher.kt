/*
 * Discovers speakers on the local network over DNS-SD and keeps a uuid-keyed set of those whose
 * service names contain "codi". As a lifecycle observer, it starts discovery on onResume and stops
 * it on onPause, and NsdManager then calls back onServiceFound and onServiceLost. Each found
 * service is resolved, turned into a Speaker and stored, and every change passes a uuid-sorted,
 * unmodifiable list to onSpeakerListUpdate. A second map from service name to uuid lets a lost
 * service, which arrives with only its name, be matched to its stored speaker. Resolves are
 * serialized through a lock shared by all instances.
 */
package com.solnodex.symphony.common.data.network.nsd

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.net.wifi.WifiManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.toUnmodifiableList
import com.solnodex.symphony.common.database.speaker.entity.Speaker
import com.solnodex.symphony.common.database.speaker.entity.SpeakerModel
import com.solnodex.symphony.common.database.speaker.entity.SpeakerProduct
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantLock
import okio.internal.commonToUtf8String

/**
 * wifiManager may be null, in which case discovery runs without a multicast lock; each of the
 * nullable callbacks is skipped when null.
 */
class DynaSpeakerNsdSearcher(
    private val nsdManager: NsdManager,
    private val wifiManager: WifiManager?,
    private val onSpeakerListUpdate: (List<Speaker>) -> Unit,
    private val onError: (() -> Unit)? = null,
    private val onSpeakerFound: ((Speaker)-> Unit)? = null,
    private val onSpeakerLost: ((Speaker)-> Unit)? = null
) : NsdManager.DiscoveryListener, DefaultLifecycleObserver {

    companion object {
        private const val TAG: String = "DynaSpeakerNsdSearcher"
        private const val SERVICE_TYPE: String = "_sues800device._tcp"
        /**
         * Shared by every instance: it is held from each resolveService request until that
         * resolve's failure or success callback, so only one resolve is in flight at a time across
         * searchers.
         */
        private val lock = ReentrantLock()
        /**
         * Shared across instances: it goes up when discovery starts without throwing and down when
         * a running search is stopped, and it is only logged.
         */
        private val count = AtomicInteger()
    }

    private var multicastLock: WifiManager.MulticastLock? = null
    /**
     * Guards beginSearch and stopSearch so that repeated resume or pause calls neither register
     * the listener twice nor release the multicast lock twice.
     */
    private var isSearching = false
    /**
     * Keyed by the TXT uuid, so a speaker resolved again with the same uuid replaces its old
     * entry; a missing uuid becomes the key "", which all such speakers share.
     */
    private val speakerList = ConcurrentHashMap<String, Speaker>()
    private val serviceUuids = ConcurrentHashMap<String, String>()

    private val ipv4Pattern = Regex(
        "^((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}" +
                "(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$"
    )

    private fun beginSearch() {
        if (!isSearching) {
            isSearching = true
            // With the setting symphony.speaker.host, the speaker stand-in there is the one speaker found.
            System.getProperty("symphony.speaker.host")?.let { host -> handleFoundService(Speaker(name = "CODI Focus 50", ip = host, uuid = "standin-speaker", product = SpeakerProduct.resolveSpeakerProduct("focus"), model = SpeakerModel.resolveSpeakerModel("focus 50"))); return }
            try {
                nsdManager.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, this)
                DynaLog.e("nsdSearcher count++: ${count.incrementAndGet()}")
            } catch (e: Exception) {
                DynaLog.e(TAG, "Issue starting discover.", e)
                isSearching = false
                onError?.invoke()
                return
            }
            try {
                // The lock is taken only after discovery has started, and the null check keeps it
                // to one lock per searcher; a failure here is logged and discovery keeps running.
                if (wifiManager != null && multicastLock == null) {
                    multicastLock = wifiManager.createMulticastLock(TAG)
                    multicastLock?.setReferenceCounted(true)
                    multicastLock?.acquire()
                }
            } catch (e: Exception) {
                DynaLog.e(TAG, "Issue acquiring multicast lock", e)
            }
        }
    }


    override fun onDiscoveryStarted(regType: String) {
        DynaLog.d("Service discovery started")
    }
    private fun handleFoundService(speaker: Speaker) {
        speakerList[speaker.uuid] = speaker
        onSpeakerFound?.invoke(speaker)
        notifyServiceChange()
    }

    private fun notifyServiceChange() {
        // Sorting by uuid gives callers a stable order whatever the arrival order or map iteration
        // order.
        val speakers = speakerList.values.sortedBy {
            it.uuid
        }.toUnmodifiableList()
        onSpeakerListUpdate.invoke(speakers)
    }

    override fun onServiceFound(foundService: NsdServiceInfo) {
        DynaLog.i(TAG, "Service discovery found : $foundService")
        val serviceName = foundService.serviceName
        // The check is case-insensitive, so "CODI-Kitchen" and "myCodi" pass; other services are
        // never resolved.
        if (!serviceName.contains("codi", true)) return
        lock.lock()
        nsdManager.resolveService(foundService, object : NsdManager.ResolveListener {
            override fun onResolveFailed(s: NsdServiceInfo?, errorType: Int) {
                DynaLog.w(
                    TAG,
                    "Failed to resolve service: $s, error: $errorType"
                );
                lock.unlock()
            }

            override fun onServiceResolved(service: NsdServiceInfo?) {
                DynaLog.i(TAG, "Service resolved: $service")
                if (service != null) {

                    // The host address is used when it is IPv4; otherwise, for example with an
                    // IPv6 host, the "ip" TXT attribute decoded as UTF-8 is used.
                    var foundIp: String? = service.host.hostAddress
                    if (!isIPv4Address(foundIp)) {
                        foundIp = service.attributes["ip"]?.commonToUtf8String()
                    }
                    // services without a usable address are skipped
                    if (foundIp != null) {
                        // Recorded before the speaker is stored so that onServiceLost can later
                        // map this service name back to its uuid key.
                        serviceUuids[service.serviceName] = service.attributes["uuid"]?.commonToUtf8String() ?: ""
                        handleFoundService(
                            Speaker(
                                name = service.attributes["name"]?.commonToUtf8String() ?: "",
                                ip = foundIp,
                                uuid = service.attributes["uuid"]?.commonToUtf8String() ?: "",
                                product = SpeakerProduct.resolveSpeakerProduct(
                                    service.attributes["product"]?.commonToUtf8String()
                                ),
                                model = SpeakerModel.resolveSpeakerModel(
                                    service.attributes["model"]?.commonToUtf8String()
                                )
                            )
                        )
                    }
                }
                // Reached on both the stored and the skipped paths, releasing the lock taken in
                // onServiceFound.
                lock.unlock()
            }
        });
    }


    override fun onServiceLost(service: NsdServiceInfo) {
        DynaLog.e(TAG, "service lost: $service")
        // The callbacks fire only when the name was recorded at resolve time and a speaker is
        // still stored under that uuid; otherwise nothing is reported.
        serviceUuids.remove(service.serviceName)?.let { speakerList.remove(it) }?.let {
            onSpeakerLost?.invoke(it)
            notifyServiceChange()
        }
    }

    private fun stopSearch() {
        if (isSearching) {
            // Cleared before stopping, so a failure callback that calls stopSearch again finds
            // nothing to do.
            isSearching = false
            try {
                nsdManager.stopServiceDiscovery(this)
            } catch (e: Exception) {
                DynaLog.e(TAG, "Issue stopping discovery", e)
            } finally {
                // Released even if stopServiceDiscovery throws.
                multicastLock?.release()
                multicastLock = null
                DynaLog.e("nsdSearcher count--: ${count.decrementAndGet()}")
            }
        }
    }


    override fun onDiscoveryStopped(serviceType: String) {
        DynaLog.i(TAG, "Discovery stopped: $serviceType")
    }

    override fun onStartDiscoveryFailed(serviceType: String, errorCode: Int) {
        DynaLog.e(TAG, "Discovery failed: Error code:$errorCode")
        // onError runs first; stopSearch then still sees isSearching as true, so it releases the
        // multicast lock and decrements count.
        onError?.invoke()
        stopSearch()
    }

    override fun onStopDiscoveryFailed(serviceType: String, errorCode: Int) {
        DynaLog.e(TAG, "Discovery failed: Error code:$errorCode")
        // When this follows a stop request, isSearching is already false and the call returns at
        // once.
        stopSearch()
    }

    fun isIPv4Address(input: String?): Boolean {
        if (input == null) return false
        return ipv4Pattern.matches(input)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    fun restartFinding() {
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        // Discovery follows the owner's pause and resume, and the stored speaker maps are kept
        // across a pause.
        stopSearch()
        DynaLog.i("nsdSearcher onPause")
    }

    override fun onResume(owner: LifecycleOwner) {
        beginSearch()
        DynaLog.i("nsdSearcher onResume")
    }


}
