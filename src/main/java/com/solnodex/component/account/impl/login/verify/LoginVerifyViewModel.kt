/*
 * Runs the SMS-code login screen. It sends codes and logs in through an account API looked up from
 * TheRouter, then turns their ApiResult streams into screen state. login and sendSms write raw
 * results into two private state flows, and collectors started in init map them to
 * LoginVerifyResult and LoginVerifySmsStatus, which are exposed read-only. A polling loop keeps
 * the resend countdown current. setPhone must come before sendSms or login, or the empty default
 * phone is used.
 */
package com.solnodex.component.account.impl.login.verify

import androidx.lifecycle.viewModelScope
import com.solnodex.common.base.BaseViewModel
import com.solnodex.component.account.api.AccountLoginApi
import com.solnodex.component.account.api.AccountLoginPageHostApi
import com.solnodex.component.account.api.AccountLoginResult
import com.solnodex.component.account.api.AccountSmsCodeResult
import com.solnodex.infra.log.DynaLog
import com.solnodex.lib.network.exception.ApiException
import com.solnodex.lib.network.model.ApiResult
import com.solnodex.symphony.login.verify.LoginVerifyResult
import com.solnodex.symphony.login.verify.LoginVerifySmsStatus
import com.therouter.TheRouter
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach

class LoginVerifyViewModel : BaseViewModel() {

    /**
     * Read at call time by login and sendSms.
     */
    private var phone = ""

    private val _loginResult = MutableStateFlow(LoginVerifyResult(showLoading = false))
    val loginResult = _loginResult.asStateFlow()

    private val _loginSmsStatus = MutableStateFlow(LoginVerifySmsStatus())
    val loginSmsStatus = _loginSmsStatus.asStateFlow()

    /**
     * Null until the first call, which the login collector maps to a non-loading idle result and
     * the SMS collector ignores.
     */
    private val loginResponseState = MutableStateFlow<ApiResult<AccountLoginResult>?>(null)
    private val smsSendResponseState = MutableStateFlow<ApiResult<AccountSmsCodeResult>?>(null)

    /**
     * Looked up again on every access and may be null, in which case callers fall back to
     * missingAccountLoginApi.
     */
    private val accountLoginApi: AccountLoginApi?
        get() = TheRouter.get(AccountLoginApi::class.java)

    private val loginPageHostApi: AccountLoginPageHostApi?
        get() = TheRouter.get(AccountLoginPageHostApi::class.java)

    /**
     * A non-null enableSendSmsTime means a cooldown is running and takes priority. Otherwise
     * resend is re-enabled only when no send is loading. When it is null during a load, the status
     * is left as it is.
     */
    private fun checkResendTimeStatus() {
        val nextSecond = accountLoginApi?.enableSendSmsTime
        DynaLog.i("nextSecond = " + nextSecond)
        if (nextSecond != null) {
            _loginSmsStatus.value = LoginVerifySmsStatus(canResend = false, resendDelay = nextSecond)
        } else if (smsSendResponseState.value !is ApiResult.Loading) {
            _loginSmsStatus.value = LoginVerifySmsStatus(canResend = true)
        }
    }

    init {
        loginResponseState.onEach {
            // Success and Error both clear the input and stop loading. Success also passes
            // needFillPersonalInfo through as openFillPersonalInfo.
            val result = when (it) {
                is ApiResult.Success -> {
                    loginPageHostApi?.trackLoginSuccess()
                    LoginVerifyResult(
                        showLoading = false,
                        clearInput = true,
                        success = true,
                        openFillPersonalInfo = it.data.needFillPersonalInfo,
                    )
                }

                is ApiResult.Loading -> {
                    LoginVerifyResult(showLoading = true)
                }

                is ApiResult.Error -> {
                    loginPageHostApi?.trackLoginFailure()
                    LoginVerifyResult(
                        showLoading = false,
                        clearInput = true,
                        success = false,
                        errorMsg = it.exception.message
                    )
                }

                else -> {
                    LoginVerifyResult(showLoading = false)
                }
            }
            _loginResult.value = result
        }.launchInViewModel()

        smsSendResponseState.onEach {
            when (it) {
                is ApiResult.Error -> {
                    // A failed send re-enables resend at once and shows the exception message.
                    _loginSmsStatus.value = LoginVerifySmsStatus(canResend = true, resendTip = it.exception.message)
                }

                is ApiResult.Loading -> {
                    _loginSmsStatus.value = LoginVerifySmsStatus(canResend = false)
                }

                is ApiResult.Success -> {
                    // Resend stays disabled until the poll finds no cooldown. The next tick that
                    // takes a branch replaces this whole status, tip included.
                    _loginSmsStatus.value = LoginVerifySmsStatus(canResend = false, resendTip = "验证码已重新发送")
                }

                else -> {
                    // Nothing
                }
            }
        }.launchInViewModel()

        // Refreshes the resend countdown roughly three times a second
        viewModelScope.launch {
            // Stops when viewModelScope is cancelled. A 333 ms delay gives about three checks a
            // second.
            while (isActive) {
                checkResendTimeStatus()
                delay(333L)
            }
        }
        checkResendTimeStatus()
    }

    /**
     * Sends the same Error-shaped result through the normal collectors, so an unregistered API
     * shows as a failure rather than silence.
     */
    private fun <T> missingAccountLoginApi(): Flow<ApiResult<T>> {
        return flow {
            emit(ApiResult.Error(ApiException("FFF999", "账号登录组件未初始化")))
        }
    }

    fun login(verifyCode: String) {
        val api = accountLoginApi
        // A null nonce is sent as an empty string.
        val loginFlow = api?.loginWithSmsCode(phone, verifyCode, api.smsNonce.orEmpty())
            ?: missingAccountLoginApi()
        viewModelScope.launch {
            loginFlow.collect { loginResponseState.value = it }
        }
    }

    fun sendSms() {
        val sendSmsFlow = accountLoginApi?.sendSmsCode(phone) ?: missingAccountLoginApi()
        viewModelScope.launch {
            sendSmsFlow.collect {
                when (it) {
                    is ApiResult.Success -> smsSendResponseState.value = it
                    is ApiResult.Error -> smsSendResponseState.value = it
                    is ApiResult.Loading -> smsSendResponseState.value = it
                }
            }
        }
    }

    fun setPhone(phone: String) {
        this.phone = phone
    }

    fun verifyDataChanged(verifyCode: String) {
        // Triggers auto-login only at exactly six characters. For example, typing the sixth digit
        // calls login, and reaching six again after an edit calls it again.
        if (verifyCode.length == 6) {
            login(verifyCode)
        }
    }
}
