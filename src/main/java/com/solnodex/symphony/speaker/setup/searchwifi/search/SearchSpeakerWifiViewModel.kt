/*
 * Turns the Wi-Fi results published by SearchWifiHelper into two lists for the screen: entries
 * where isCodi() is true, and named entries that are not marked isSolnodex. The subscription is
 * set up in init, so every list the helper emits replaces both lists together. Scans are started
 * on demand, either once or as a timed burst, and finding is stopped when the view model is
 * cleared.
 */
package com.solnodex.symphony.speaker.setup.searchwifi.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow

import com.solnodex.common.base.BaseViewModel
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.setSafeValue
import com.solnodex.infra.tool.extensions.toUnmodifiableList
import com.solnodex.symphony.helper.FoundWifiEntity
import com.solnodex.symphony.helper.SearchWifiHelper

import javax.inject.Inject

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class SearchSpeakerWifiViewModel @Inject constructor(
    private val searchWifiHelper: SearchWifiHelper,
) : BaseViewModel() {

    /**
     * Holds only the isCodi() entries of the latest helper list and stays unset until the helper
     * first emits.
     */
    private val _speakerWifiLiveData = MutableLiveData<List<FoundWifiEntity>>()
    val speakerWifiLiveData: LiveData<List<FoundWifiEntity>> = _speakerWifiLiveData
    /**
     * Filtered separately from the same input list, so neither list is derived from the other.
     */
    private val _allWifiLiveData = MutableLiveData<List<FoundWifiEntity>>()
    val allWifiLiveData: LiveData<List<FoundWifiEntity>> = _allWifiLiveData

    init {
        searchWifiHelper.wifiLiveData.asFlow()
            .onEach { list ->
                _speakerWifiLiveData.setSafeValue(list.filter { it.isCodi() }.toUnmodifiableList())
                // Entries whose name is blank after trimming, and those where isSolnodex() is
                // true, are left out. An empty input yields two empty lists.
                _allWifiLiveData.setSafeValue(list.filter { it.name.trim().isNotEmpty() && !it.isSolnodex }
                    .toUnmodifiableList())
            }.launchInViewModel()
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the helper's search so it does not keep running after this view model is gone.
        searchWifiHelper.stopFinding()
    }

    /**
     * Triggers a single scan; results arrive through the init subscription, not as a return value.
     */
    fun startOnceScanWifi() {
        DynaLog.d( "start scan wifi once")
        searchWifiHelper.startFinding()
    }

    fun startScanWifi() {
        DynaLog.d( "start scan wifi")
        // Nothing guards against repeat calls, so calling this twice runs two overlapping bursts
        // of scans.
        launch {
            // Repeat the scan four times, 20 seconds apart
            searchWifiHelper.startFinding()
            delay(20000L)
            searchWifiHelper.startFinding()
            delay(20000L)
            searchWifiHelper.startFinding()
            delay(20000L)
            searchWifiHelper.startFinding()
        }
    }
}
