/*
 * Holds the phone number and privacy-checkbox state for the SMS login screen and turns them into
 * LoginSendSmsStatus updates and a send request. Each phone assignment publishes whether sending
 * is allowed. sendSms first needs updatePrivacyCheckState(true), then checks the remaining resend
 * wait from SmsTimeHelper. Only when no wait remains does it launch repository.sendSms, which
 * delivers its result through smsSendResponseLiveData.
 */
package com.solnodex.symphony.login.sendsms

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.solnodex.symphony.base.BaseViewModel
import com.solnodex.common.base.NetworkResult
import com.solnodex.symphony.common.data.solnodex.bean.NonceBean
import com.solnodex.infra.tool.extensions.setSafeValue
import com.solnodex.symphony.helper.SmsTimeHelper
import com.solnodex.symphony.login.LoginRepository
import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.launch

@HiltViewModel
class LoginSendSmsCodeViewModel @Inject constructor(
    private val repository: LoginRepository
) : BaseViewModel() {
    // A mainland mobile number has 11 digits and starts with '1'
    var phone: String = ""
        set(value) {
            field = value
            // An empty value never reaches value[0] because the length check fails first. Each
            // assignment replaces the whole status, so any earlier dialog or error flags are
            // dropped.
            _smsSendStatus.setSafeValue(LoginSendSmsStatus(smsSendAble = value.length == 11 && value[0] == '1'))
        }

    private val _smsSendStatus = MutableLiveData<LoginSendSmsStatus>()
    val smsSendAble: LiveData<LoginSendSmsStatus> = _smsSendStatus
    private val _smsSendResponseLiveData = MutableLiveData<NetworkResult<NonceBean>>()
    val smsSendResponseLiveData: LiveData<NetworkResult<NonceBean>> = _smsSendResponseLiveData

    private var checkboxChecked: Boolean = false

    fun sendSms() {
        if (!checkboxChecked) {
            _smsSendStatus.setSafeValue(LoginSendSmsStatus(showPrivacyConfirmDialog = true))
            return
        }
        val saveSendTime = SmsTimeHelper.getEnableSendSmsTime()
        // Null or zero means no wait remains, so the request is sent; a value of 30 instead shows
        // a retry message naming 30 seconds.
        if (saveSendTime != null && saveSendTime > 0) {
            // The resend interval has not elapsed yet: show the remaining time and open the verify page
            _smsSendStatus.setSafeValue(
                LoginSendSmsStatus(
                    errorMsg = "发送频繁，请于${saveSendTime}s后重试",
                    openVerifyActivity = true
                )
            )
        } else {
            launch {
                repository.sendSms(phone, _smsSendResponseLiveData)
            }
        }
    }

    fun updatePrivacyCheckState(checked: Boolean) {
        checkboxChecked = checked
    }

}
