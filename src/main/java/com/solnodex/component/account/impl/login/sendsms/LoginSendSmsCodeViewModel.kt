/*
 * Checks the phone number and the privacy checkbox, then requests an SMS code through an
 * AccountLoginApi that TheRouter looks up on each access. Screen state goes out through
 * smsSendAble as one LoginSendSmsStatus, which is replaced whole on each change. Request results
 * go out through smsSendResponseLiveData. updatePrivacyCheckState must be called with true before
 * sendSms, or sendSms only raises the privacy dialog flag.
 */
package com.solnodex.component.account.impl.login.sendsms

import androidx.lifecycle.viewModelScope
import com.solnodex.common.base.BaseViewModel
import com.solnodex.component.account.api.AccountLoginApi
import com.solnodex.component.account.api.AccountSmsCodeResult
import com.solnodex.lib.network.exception.ApiException
import com.solnodex.lib.network.model.ApiResult
import com.therouter.TheRouter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

class LoginSendSmsCodeViewModel : BaseViewModel() {

    /**
     * Every assignment replaces the whole status, so fields set earlier, such as smsSendAble, go
     * back to null when a dialog or error status is posted.
     */
    private val smsSendStatusState: MutableStateFlow<LoginSendSmsStatus> = MutableStateFlow(LoginSendSmsStatus())
    val smsSendAble: StateFlow<LoginSendSmsStatus> = smsSendStatusState.asStateFlow()
    private val _smsSendResponseLiveData = MutableStateFlow<ApiResult<AccountSmsCodeResult>?>(null)
    /**
     * Holds null until the first result of a sendSms collection arrives.
     */
    val smsSendResponseLiveData = _smsSendResponseLiveData

    private var checkboxChecked = false

    /**
     * Looked up again on every read, so sendSms queries it twice; it is null when no
     * implementation is registered.
     */
    private val accountLoginApi: AccountLoginApi?
        get() = TheRouter.get(AccountLoginApi::class.java)

    // Emits an error result when the account login component is not available.
    private fun <T> missingAccountLoginApi(): Flow<ApiResult<T>> {
        return flow {
            emit(ApiResult.Error(ApiException("FFF999", "账号登录组件未初始化")))
        }
    }

    var phone: String = ""
        set(value) {
            field = value
            // Only an 11-character value starting with '1' enables sending: "13800000000" gives
            // true, while "23800000000" or "1380000" gives false; digits are not checked.
            val status = if (value.length == 11) {
                LoginSendSmsStatus(smsSendAble = value.first() == '1')
            } else {
                LoginSendSmsStatus(smsSendAble = false)
            }
            smsSendStatusState.value = status
        }

    fun onPrivacyConfirmDialogShown() {
        // Resets to an all-null status, which also clears smsSendAble.
        if (smsSendStatusState.value.showPrivacyConfirmDialog == true) {
            smsSendStatusState.value = LoginSendSmsStatus()
        }
    }

    fun sendSms() {
        if (!checkboxChecked) {
            smsSendStatusState.value = LoginSendSmsStatus(showPrivacyConfirmDialog = true)
            return
        }
        // A missing API counts as 0, meaning no wait; a value of 30 posts an error naming 30s and
        // sets openVerifyActivity.
        val enableSendSmsTime = accountLoginApi?.enableSendSmsTime ?: 0
        if (enableSendSmsTime > 0) {
            smsSendStatusState.value = LoginSendSmsStatus(errorMsg = "发送频繁，请于${enableSendSmsTime}s后重试", openVerifyActivity = true)
            return
        }

        // When no API is registered, falls back to a flow that emits a single Error.
        val sendSmsFlow = accountLoginApi?.sendSmsCode(phone) ?: missingAccountLoginApi()
        // Each call starts a new collection; Loading results are forwarded too.
        viewModelScope.launch {
            sendSmsFlow.collect { result ->
                when (result) {
                    is ApiResult.Success -> {
                        _smsSendResponseLiveData.value = result
                    }
                    is ApiResult.Error -> {
                        _smsSendResponseLiveData.value = result
                    }
                    is ApiResult.Loading -> {
                        _smsSendResponseLiveData.value = result
                    }
                }
            }
        }
    }

    fun updatePrivacyCheckState(checked: Boolean) {
        this.checkboxChecked = checked
    }
}
