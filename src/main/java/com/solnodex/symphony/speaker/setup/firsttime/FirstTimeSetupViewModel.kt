/*
 * Sets a speaker's Wi-Fi regulatory domain from a location-derived country code, then reboots the
 * speaker, reporting each step through a LiveData of FirstTimeSetupState. The suspend method
 * builds a cold flow whose stages post state as they run: first a loading state, then an error if
 * the domain request is rejected, then a reboot message, and two seconds later a jump to Wi-Fi
 * reconnection. All updates go through setSafeValue on one private MutableLiveData, which
 * observers read through the read-only property.
 */
package com.solnodex.symphony.speaker.setup.firsttime

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.solnodex.common.base.BaseViewModel
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.setSafeValue
import com.solnodex.symphony.common.data.network.dyna.DynaSpeakerApis
import com.solnodex.symphony.common.data.network.dyna.DynaSpeakerRequestStringEntity
import com.solnodex.symphony.common.database.speaker.entity.Speaker

import javax.inject.Inject

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class FirstTimeSetupViewModel @Inject constructor(
    private val speakerApis: DynaSpeakerApis,
) : BaseViewModel() {
    /**
     * Written only inside this class; the public property exposes it read-only.
     */
    private val _firstTimeSetupState = MutableLiveData<FirstTimeSetupState>()
    val firstTimeSetupState: LiveData<FirstTimeSetupState> = _firstTimeSetupState

    suspend fun setupCountryCodeAndReboot(speaker: Speaker) {
        val countryCode = FirstTimeSetupLocationUtils.getLocationAddress()
        DynaLog.i("setupCountryCode: $countryCode")
        // Cold flow: nothing runs until collect() at the end, so this suspends until the reboot
        // step and its delay finish. The catch before collect covers a failure in
        // setWifiRegulatoryDomain and in reboot().
        flow {
            emit(speakerApis.get(speaker).setWifiRegulatoryDomain(DynaSpeakerRequestStringEntity(countryCode)))
        }.onStart {
            // Posted before the domain request is sent, so observers see loading first.
            setSafeValue(_firstTimeSetupState, FirstTimeSetupState(true))
        }.filter { response ->
            val data = response.code() == 200 && response.body() == true
            // A non-200 code, or a body that is null or false, drops the response here. The reboot
            // is then never requested, and the flow completes after this error state is posted.
            if (!data) {
                setSafeValue(
                    _firstTimeSetupState,
                    FirstTimeSetupState(
                        false,
                        null,
                        "网络连接失败，请稍后再试",
                    ),
                )
            }
            return@filter data
        }.map { response ->
            DynaLog.i("setupCountryCodeResponse: ${response.code()}, reboot now")
            // Reached only for responses that passed the filter; the reboot Response is passed on
            // to onEach.
            return@map speakerApis.get(speaker).reboot()
        }.onEach { response ->
            DynaLog.i("rebootResponse: code=${response.code()}, body=${response.body()}, reboot now")
            setSafeValue(
                _firstTimeSetupState,
                FirstTimeSetupState(
                    null,
                    null,
                    "音箱重启中，请重新连接音箱WiFi",
                ),
            )
            // give the speaker time to go down before asking the user to reconnect
            delay(2000)
            // Posted after the delay, so the reconnect jump always follows the reboot message.
            setSafeValue(
                _firstTimeSetupState,
                FirstTimeSetupState(
                    false,
                    FirstTimeSetupState.JumpToReconnectWifi(speaker),
                ),
            )
        }.catch { e ->
            e.printStackTrace()
            // Posts the same error state as the filter's failure branch, so observers cannot tell
            // a thrown failure from a rejected response.
            setSafeValue(
                _firstTimeSetupState,
                FirstTimeSetupState(
                    false,
                    null,
                    "网络连接失败，请稍后再试",
                ),
            )
        }.collect()
    }
}
