/*
 * Runs the SMS code login screen. The screen calls setPhone first, then sendSms and login. These
 * hand the stored phone and a private LiveData to LoginRepository, which writes NetworkResult
 * values into it. In init, both LiveData are collected as flows and turned into the public
 * loginResult and loginSmsStatus. A polling loop reads the SmsTimeHelper countdown and also writes
 * loginSmsStatus, so it competes with the send results for that field.
 */
package com.solnodex.symphony.login.verify

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import com.solnodex.symphony.base.BaseViewModel
import com.solnodex.common.base.NetworkResult
import com.solnodex.symphony.common.data.solnodex.bean.NonceBean
import com.solnodex.symphony.common.data.solnodex.bean.UserInfo
import com.solnodex.symphony.common.manager.UserController
import com.solnodex.infra.tool.extensions.setSafeValue
import com.solnodex.symphony.helper.AppTrackEvent
import com.solnodex.symphony.helper.SmsTimeHelper
import com.solnodex.symphony.login.LoginRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import timber.log.Timber

@HiltViewModel
class LoginVerifyViewModel @Inject constructor(private val loginRepository: LoginRepository) :
    BaseViewModel() {

    /**
     * Stays empty until setPhone runs; login and sendSms read it when they are called.
     */
    private var phone: String = ""

    private val _loginResult = MutableLiveData<LoginVerifyResult>()
    val loginResult: LiveData<LoginVerifyResult>
        get() = _loginResult

    private val _loginSmsStatus = MutableLiveData<LoginVerifySmsStatus>()
    val loginSmsStatus: LiveData<LoginVerifySmsStatus>
        get() = _loginSmsStatus

    /**
     * Only the repository writes here; the collector in init maps each value into loginResult.
     */
    private val _loginResponseLiveData = MutableLiveData<NetworkResult<UserInfo>>()

    private val _smsSendResponseLiveData = MutableLiveData<NetworkResult<NonceBean>>()

    init {
        _loginResponseLiveData.asFlow()
            .onEach {
                // The loading flag is computed once, so every branch passes the same value.
                val loading = it.showLoading()
                _loginResult.setSafeValue(
                    when (it) {
                        is NetworkResult.Success -> {
                            // 登录成功
                            AppTrackEvent.LoginSuccess.track()
                            // Tracking and the session update are side effects of the mapping, so
                            // they run for each Success value the flow emits.
                            UserController.onLoginSuccess(it.data, true)

                            // The positional arguments set clearInput to true and success to true.
                            LoginVerifyResult(
                                loading,
                                true,
                                true,
                                openFillPersonalInfo = it.data.needFillPersonalInfo()
                            )
                        }
                        NetworkResult.Loading -> {
                            LoginVerifyResult(loading)
                        }
                        is NetworkResult.Error -> {
                            AppTrackEvent.LoginFailure.track()
                            // The input is cleared on failure too, and the repository's message
                            // becomes errorMsg.
                            LoginVerifyResult(loading, true, false, errorMsg = it.message)
                        }
                    }
                )
            }
            .launchInViewModel()

        _smsSendResponseLiveData.asFlow()
            .onEach {
                when (it) {
                    is NetworkResult.Error -> {
                        // After an error, resend is enabled again and the error text is shown as
                        // the tip.
                        _loginSmsStatus.setSafeValue(
                            LoginVerifySmsStatus(
                                true,
                                resendTip = it.message
                            )
                        )
                    }
                    NetworkResult.Loading -> {
                        // Resend stays disabled while the request is in flight.
                        _loginSmsStatus.setSafeValue(LoginVerifySmsStatus(false))
                    }
                    is NetworkResult.Success -> {
                        // This tip lasts only until the next poll, which replaces the status with
                        // a countdown or with canResend.
                        _loginSmsStatus.setSafeValue(
                            LoginVerifySmsStatus(
                                false,
                                resendTip = "验证码已重新发送"
                            )
                        )
                    }
                }
            }
            .launchInViewModel()

        // 定时刷新重发倒计时状态
        launch {
            // Stops when the ViewModel's scope is cancelled.
            while (isActive) {
                checkResendTimeStatus()
                // Polls about three times a second, so a countdown shown in seconds never lags by
                // a full second.
                delay(333)
            }
        }
        // Sets an initial status straight away, whenever the launched loop first runs.
        checkResendTimeStatus()
    }

    private fun checkResendTimeStatus() {
        val nextTime = SmsTimeHelper.getEnableSendSmsTime()
        Timber.i("nextSecond = $nextTime")
        if (nextTime != null) {
            _loginSmsStatus.setSafeValue(
                LoginVerifySmsStatus(
                    false,
                    resendDelay = nextTime
                )
            )
        } else {
            // Without this check, a pending send's disabled state would be switched back to
            // enabled within 333 ms.
            if (_smsSendResponseLiveData.value != NetworkResult.Loading) {
                _loginSmsStatus.setSafeValue(LoginVerifySmsStatus(canResend = true))
            }
        }
    }

    /**
     * The nonce from SmsTimeHelper goes along with the request, and the result comes back through
     * _loginResponseLiveData.
     */
    fun login(verifyCode: String) {
        launch {
            loginRepository.phoneLogin(
                phone,
                verifyCode,
                SmsTimeHelper.nonce,
                _loginResponseLiveData
            )
        }
    }

    fun sendSms() {
        launch {
            loginRepository.sendSms(phone, _smsSendResponseLiveData)
        }
    }

    fun setPhone(phone: String) {
        this.phone = phone
    }

    fun verifyDataChanged(verifyCode: String) {
        // 六位验证码登录
        if (verifyCode.length == 6) {
            login(verifyCode)
        }
    }
}
