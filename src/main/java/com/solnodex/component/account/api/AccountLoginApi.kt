/*
 * Adds SMS code and one-key-token login to the launcher contract. Each call returns a Flow of
 * ApiResult.
 */
package com.solnodex.component.account.api

import com.solnodex.lib.network.model.ApiResult
import kotlinx.coroutines.flow.Flow

interface AccountLoginApi : AccountLoginLauncherApi {
    fun sendSmsCode(phone: String): Flow<ApiResult<AccountSmsCodeResult>>

    fun loginWithSmsCode(
        phone: String,
        verifyCode: String,
        nonce: String,
    ): Flow<ApiResult<AccountLoginResult>>

    fun loginWithOneKeyToken(token: String): Flow<ApiResult<AccountLoginResult>>

    /**
     * Both values are nullable, so callers must handle the case where no value is present.
     */
    val enableSendSmsTime: Int?
    val smsNonce: String?
}
