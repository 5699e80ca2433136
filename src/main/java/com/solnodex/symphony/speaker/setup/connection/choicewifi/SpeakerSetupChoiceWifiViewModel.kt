/*
 * Turns network results for a Wi-Fi choice request into ConfigureWifiStatus values that the screen
 * observes. The init block collects the private choice result LiveData as a flow for the
 * ViewModel's lifetime. It maps each Error, Loading or Success to a status that carries the
 * result's loading flag plus an error or success marker.
 */
package com.solnodex.symphony.speaker.setup.connection.choicewifi

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import com.solnodex.common.base.BaseViewModel
import com.solnodex.common.base.NetworkResult
import com.solnodex.infra.tool.extensions.setSafeValue
import com.solnodex.symphony.common.data.network.dyna.DynaSpeakerWifiEntity
import com.solnodex.symphony.speaker.setup.SpeakerSetupRepository
import com.google.gson.JsonElement
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.onEach

@Deprecated("暂时用不到")
@HiltViewModel
class SpeakerSetupChoiceWifiViewModel @Inject constructor(
    private val choiceWifiRepository: SpeakerSetupRepository
) : BaseViewModel() {
    private val _choiceResponseLiveData = MutableLiveData<NetworkResult<JsonElement>>()
    private val _speakerWifiResponseLiveData =
        MutableLiveData<NetworkResult<List<DynaSpeakerWifiEntity>>>()
    private val _configureResult = MutableLiveData<ConfigureWifiStatus>()
    /**
     * A read-only view of _configureResult, so that only this ViewModel can emit statuses.
     */
    val configureResult: LiveData<ConfigureWifiStatus> = _configureResult

    init {
        launchInViewModel(_choiceResponseLiveData.asFlow().onEach { result ->
            val showLoading = result.showLoading()
            // The loading flag comes from the result itself, so each status reports whatever
            // showLoading returns for that state rather than a fixed value.
            when (result) {
                is NetworkResult.Error -> {
                    _configureResult.setSafeValue(ConfigureWifiStatus(showLoading, showErrorTip = true))
                }

                NetworkResult.Loading -> {
                    _configureResult.setSafeValue(ConfigureWifiStatus(showLoading))
                }

                is NetworkResult.Success -> {
                    _configureResult.setSafeValue(ConfigureWifiStatus(showLoading, configSuccess = true))
                }
            }
        })
    }
}
