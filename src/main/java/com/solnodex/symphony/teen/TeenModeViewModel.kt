/*
 * Drives SMS verification for teen mode: sendSms requests a code and stores the outcome, then
 * checkSms submits the user's code with the nonce from that send. Both calls go through
 * DynaNetworkClient.safeApiCall and publish only Success or Error results into state flows,
 * ignoring Loading. Each flow therefore holds null until its first completed call. checkSms relies
 * on sendSms having succeeded first; otherwise it sends an empty nonce.
 */
package com.solnodex.symphony.teen

import androidx.lifecycle.viewModelScope

import com.solnodex.common.base.BaseViewModel
import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.lib.network.model.ApiResult
import com.solnodex.symphony.common.data.solnodex.DynaUserApi
import com.solnodex.symphony.common.data.solnodex.bean.NonceBean

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class TeenModeViewModel @Inject constructor(
    private val dynaUserApi: DynaUserApi
) : BaseViewModel() {

    /**
     * Besides feeding observers, this is the state checkSms reads to find the nonce.
     */
    private val _smsSendResponseLiveData = MutableStateFlow<ApiResult<NonceBean>?>(null)
    val smsSendResponseLiveData: StateFlow<ApiResult<NonceBean>?> = _smsSendResponseLiveData.asStateFlow()

    /**
     * The payload type is Any, so observers can only act on whether the result is Success or
     * Error.
     */
    private val _smsCheckResponseLiveData = MutableStateFlow<ApiResult<Any>?>(null)
    val smsCheckResponseLiveData: StateFlow<ApiResult<Any>?> = _smsCheckResponseLiveData.asStateFlow()

    fun sendSms() {
        viewModelScope.launch {
            val timestamp = System.currentTimeMillis()
            DynaNetworkClient.safeApiCall({ dynaUserApi.sendTeenSMS(timestamp) }).collect { result ->
                when (result) {
                    is ApiResult.Success -> {
                        _smsSendResponseLiveData.value = result
                    }

                    is ApiResult.Error -> {
                        // An error replaces any earlier success, so a later checkSms falls back to
                        // an empty nonce.
                        _smsSendResponseLiveData.value = result
                    }

                    is ApiResult.Loading -> {
                    }
                }
            }
        }
    }

    fun checkSms(code: String) {
        // The nonce is read when checkSms is called, not when its request runs; if a send is still
        // in flight, the previous result or null is used.
        val value = _smsSendResponseLiveData.value
        // Use the nonce from the last successful send, if any
        val nonce = if (value is ApiResult.Success) {
            val successResult = value as ApiResult.Success<NonceBean>
            val bean = successResult.data
            bean.nonce
        } else {
            ""
        }
        viewModelScope.launch {
            DynaNetworkClient.safeApiCall({ dynaUserApi.checkTeenSMS(code, nonce) }).collect { result ->
                when (result) {
                    is ApiResult.Success -> {
                        _smsCheckResponseLiveData.value = result
                    }

                    is ApiResult.Error -> {
                        // A failed check is stored the same way as a success; collectors tell them
                        // apart by the result type.
                        _smsCheckResponseLiveData.value = result
                    }

                    is ApiResult.Loading -> {
                    }
                }
            }
        }
    }
}
