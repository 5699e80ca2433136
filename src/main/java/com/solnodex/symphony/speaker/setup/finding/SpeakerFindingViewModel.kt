/*
 * Tracks whether Wi-Fi is enabled and runs speaker discovery over NSD for the setup flow. A
 * broadcast receiver is registered on the application context in init and pushes only the settled
 * on/off Wi-Fi states into wifiState; onCleared unregisters it. The NSD searcher is added as an
 * observer of the base class's lifecycle. Its found and lost callbacks go to SpeakerManager, whose
 * list LiveData is exposed as speakerData, while whole-list updates are ignored.
 */
package com.solnodex.symphony.speaker.setup.finding

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.nsd.NsdManager
import android.net.wifi.WifiManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.solnodex.common.base.BaseViewModel
import com.solnodex.infra.tool.extensions.setSafeValue
import com.solnodex.symphony.common.data.network.nsd.DynaSpeakerNsdSearcher
import com.solnodex.symphony.common.database.speaker.entity.Speaker
import com.solnodex.symphony.speaker.manage.SpeakerManager
import javax.inject.Inject
import splitties.init.appCtx

class SpeakerFindingViewModel @Inject constructor(
    private val speakerManager: SpeakerManager,
    app: Application
) : BaseViewModel() {
    /**
     * The non-null assertion makes construction fail if the service is missing; the same instance
     * is handed to the searcher below.
     */
    private val wifiManager = ContextCompat.getSystemService(app, WifiManager::class.java)!!

    private val _wifiState = MutableLiveData<Boolean>()
    val wifiState: LiveData<Boolean> = _wifiState

    private val wifiReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            ContextCompat.getSystemService(context, WifiManager::class.java)?.run {
                // Inside run the innermost receiver wins, so wifiState here is WifiManager's
                // current state, not the view model's LiveData; intermediate states such as
                // enabling or disabling are skipped, so observers only ever see true or false.
                when (wifiState) {
                    WifiManager.WIFI_STATE_ENABLED -> _wifiState.setSafeValue(true)
                    WifiManager.WIFI_STATE_DISABLED -> _wifiState.setSafeValue(false)
                    else -> return@run
                }
            }
        }
    }

    private val _dynaSpeakerNsdSearcher = DynaSpeakerNsdSearcher(
        nsdManager = ContextCompat.getSystemService(
            app,
            NsdManager::class.java
        )!!,
        wifiManager = wifiManager,
        onSpeakerListUpdate = ::onSpeakerListUpdate,
        onSpeakerFound = ::handleSpeakerFound,
        onSpeakerLost = ::handleSpeakerLost
    )

    /**
     * Found and lost events reach the UI only through this manager-owned list, not through any
     * state in this class.
     */
    val speakerData = speakerManager.speakerListLiveData


    init {
        // The receiver lives on the application context, so it must be unregistered in onCleared
        // or it outlives the view model.
        appCtx.registerReceiver(wifiReceiver, IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION))
        lifecycle.addObserver(_dynaSpeakerNsdSearcher)
    }

    internal fun onSpeakerListUpdate(speakerList: List<Speaker>) {
        // Intentionally empty
    }

    private fun handleSpeakerFound(speaker: Speaker) {
        speakerManager.onSpeakerFound(speaker)
    }

    private fun handleSpeakerLost(speaker: Speaker) {
        // Removal is keyed by uuid only, so a lost speaker matches a stored one even if its other
        // fields differ.
        speakerManager.onSpeakerLost(speaker.uuid)
    }

    override fun onCleared() {
        super.onCleared()
        // Any exception, such as unregistering a receiver that is not registered, is swallowed so
        // clearing always completes.
        try {
            appCtx.unregisterReceiver(wifiReceiver)
        } catch (e: Exception) {
        }
    }

    fun restartFinding() {
        _dynaSpeakerNsdSearcher.restartFinding()
    }
}
