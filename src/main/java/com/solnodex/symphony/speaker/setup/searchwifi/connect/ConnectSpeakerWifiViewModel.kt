/*
 * Tracks which known speaker acts as the gateway of the phone's current Wi-Fi network, and decides
 * where speaker Wi-Fi setup goes next. Every speaker list update, and each recheckConnectStatus
 * call, reruns the gateway match. getWifiRegulatoryDomain queries the speaker and publishes
 * loading, error and jump-target states through connectSpeakerWifiState.
 */
package com.solnodex.symphony.speaker.setup.searchwifi.connect

import android.app.Application
import android.net.wifi.WifiManager
import androidx.core.content.getSystemService
import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import com.solnodex.common.base.BaseViewModel
import com.solnodex.infra.tool.extensions.setSafeValue
import com.solnodex.infra.tool.extensions.toIpAddress
import com.solnodex.symphony.common.data.network.dyna.DynaSpeakerApis
import com.solnodex.symphony.common.data.network.dyna.DynaSpeakerWifiEntity
import com.solnodex.symphony.common.database.speaker.entity.Speaker
import com.solnodex.symphony.helper.FoundWifiEntity
import com.solnodex.symphony.speaker.manage.SpeakerManager
import com.kunminx.architecture.domain.message.MutableResult
import javax.inject.Inject
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import splitties.init.appCtx

class ConnectSpeakerWifiViewModel @Inject constructor(
  private val connectSpeakerWifiHelper: ConnectSpeakerWifiHelper,
  private val speakerApis: DynaSpeakerApis,
  private val speakerManager: SpeakerManager,
  app: Application
) : BaseViewModel() {

  /**
   * The non-null assertion throws during construction if no WifiManager is returned.
   */
  private val wifiManager = appCtx.getSystemService<WifiManager>()!!

  private val _currentGatewaySpeakerLiveData = MutableResult<Speaker?>()
  val currentGatewaySpeakerLivaData: LiveData<Speaker?>
    get() = _currentGatewaySpeakerLiveData

  init {
    // asFlow delivers the list held at subscription and every later update, so a match is computed
    // as soon as collection starts.
    launchInViewModel(
      speakerManager.speakerListLiveData
        .asFlow()
        .onEach { speakers ->

          onSpeakerListUpdate(speakers)
        }
    )
  }

  private fun onSpeakerListUpdate(speakers: List<Speaker>) {
    if (speakers.isEmpty()) {
      // An empty list clears the gateway speaker. A non-empty list with no match clears it
      // too.
      _currentGatewaySpeakerLiveData.setSafeValue(null)
    }
    var matched = false
    // The loop breaks on the first speaker that passes, so only that one is published. For
    // example, a uuid containing "CODI" in any case, plus an ip equal to the converted DHCP
    // gateway, selects that speaker.
    for (it in speakers) {
      // The speaker's own access point is the gateway of the current Wi-Fi network
      if (it.uuid.contains("codi", ignoreCase = true) &&
        it.ip.isNotEmpty() &&
        it.ip == wifiManager.dhcpInfo.gateway.toIpAddress()
      ) {
        _currentGatewaySpeakerLiveData.setSafeValue(it)
        matched = true
        break
      }
    }
    if (!matched && speakers.isNotEmpty()) {
      _currentGatewaySpeakerLiveData.setSafeValue(null)
    }
  }

  fun connectToWifi(info: FoundWifiEntity) = connectSpeakerWifiHelper.connectToWifi(info)

  /**
   * Suspends the caller until the single-value flow completes.
   */
  suspend fun getWifiRegulatoryDomain(speaker: Speaker) {
    flow<DynaSpeakerWifiEntity?> {
      val speakerApi = speakerApis.get(speaker)
      // An empty response list yields null here, which routes to region selection.
      val regulatoryDomainEntity = speakerApi.getWifiRegulatoryDomain().firstOrNull()

      emit(regulatoryDomainEntity)
    }
      .catch { e ->
        e.printStackTrace()
        _connectSpeakerWifiState.setSafeValue(
          ConnectSpeakerWifiState(
            loading = false,
            errorMessage = "网络连接失败，请稍后再试"
          )
        )
      }
      .onStart {
        _connectSpeakerWifiState.setSafeValue(
          ConnectSpeakerWifiState(
            loading = true
          )
        )
      }
      .onEach { regulatoryDomain ->
        val jumpToSelectWifiOrSpeakerRegion = when {
          // A null entity or a null or empty value leads to region selection for this speaker; any
          // other value leads to Wi-Fi selection.
          regulatoryDomain?.value.isNullOrEmpty() -> {
            ConnectSpeakerWifiState.JumpToSelectRegion(speaker)
          }
          else -> {
            ConnectSpeakerWifiState.JumpToSelectWifi
          }
        }
        _connectSpeakerWifiState.setSafeValue(
          ConnectSpeakerWifiState(
            jumpTarget = jumpToSelectWifiOrSpeakerRegion
          )
        )
      }
      .collect()
  }

  fun recheckConnectStatus() {
    // Does nothing while the LiveData holds no value.
    speakerManager.speakerListLiveData
      .value
      ?.let(this@ConnectSpeakerWifiViewModel::onSpeakerListUpdate)
  }

  private val _connectSpeakerWifiState = MutableResult<ConnectSpeakerWifiState>()
  val connectSpeakerWifiState: LiveData<ConnectSpeakerWifiState> get() = _connectSpeakerWifiState
}
