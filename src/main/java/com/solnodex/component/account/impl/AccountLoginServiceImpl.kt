/*
 * Implements the account login contract. Login checks and login screens go to a launcher looked up
 * through TheRouter; when none is registered, the code falls back to the local session flag and
 * posts an error event. Logins and SMS sending wrap DynaUserApi calls in
 * DynaNetworkClient.safeApiCall flows. Their results pass through mapLoginSuccess or
 * toSmsCodeResult, which save session or SMS state on success and pass Loading and Error results
 * through unchanged.
 */
package com.solnodex.component.account.impl

import android.content.Context
import com.solnodex.component.account.api.AccountEvent
import com.solnodex.component.account.api.AccountLoginApi
import com.solnodex.component.account.api.AccountLoginLauncherApi
import com.solnodex.component.account.api.AccountLoginResult
import com.solnodex.component.account.api.AccountSmsCodeResult
import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.lib.network.exception.ApiException
import com.solnodex.lib.network.model.ApiResult
import com.solnodex.symphony.common.account.session.AccountSessionProvider
import com.solnodex.symphony.common.data.DynaApiEntrypoint
import com.solnodex.symphony.common.data.solnodex.DynaUserApi
import com.solnodex.symphony.common.data.solnodex.bean.NonceBean
import com.solnodex.symphony.common.data.solnodex.bean.UserInfo
import com.therouter.TheRouter
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import splitties.init.appCtx

class AccountLoginServiceImpl : AccountLoginApi {

    /**
     * Resolved from the application-level Hilt entry point on first access rather than at
     * construction.
     */
    private val dynaUserApi: DynaUserApi by lazy {
        EntryPointAccessors.fromApplication(appCtx, DynaApiEntrypoint::class.java).userApi
    }

    override val enableSendSmsTime: Int?
        get() = AccountSmsStateStore.getEnableSendSmsTime()

    override val smsNonce: String?
        get() = AccountSmsStateStore.nonce

    /**
     * A registered launcher always decides. Without one, a null context counts as logged in;
     * otherwise the shared session flag is used.
     */
    override fun isLogin(context: Context?): Boolean {
        val launcher = getLoginLauncherApi()
        if (launcher != null) {
            return launcher.isLogin(context)
        }
        if (context == null) {
            return true
        }
        return AccountSessionProvider.isLoginUser
    }

    /**
     * Mirrors isLogin but with the result inverted. A null context without a launcher counts as
     * login required. When the session flag says login is needed, an error event is also posted as
     * a side effect.
     */
    override fun isLoginRequired(context: Context?): Boolean {
        val launcher = getLoginLauncherApi()
        if (launcher != null) {
            return launcher.isLoginRequired(context)
        }
        if (context == null) {
            return true
        }
        val isRequired = !AccountSessionProvider.isLoginUser
        if (isRequired) {
            emitLoginUnavailable("isLoginRequired")
        }
        return isRequired
    }

    /**
     * Runs two requests in sequence. The token is first exchanged for a nonce, and only a Success
     * from that call starts oneKeyLogin with result.data.nonce. Loading and Error results from the
     * first call are emitted as they are, and no second call is made.
     */
    override fun loginWithOneKeyToken(token: String): Flow<ApiResult<AccountLoginResult>> {
        return flow {
            // Read inside flow {}, so the session id is taken when the flow is collected, not when
            // this method is called.
            val sessionId = AccountSessionProvider.accountSessionSnapshot.sessionId
            DynaNetworkClient.safeApiCall({
                dynaUserApi.getOneKeyLoginMobile(token)
            }).collect { result ->
                when (result) {
                    is ApiResult.Success -> {
                        emitAll(mapLoginSuccess(DynaNetworkClient.safeApiCall({
                            dynaUserApi.oneKeyLogin(result.data.nonce)
                        }), sessionId))
                    }

                    is ApiResult.Loading -> emit(ApiResult.Loading)
                    is ApiResult.Error -> emit(result)
                }
            }
        }
    }

    override fun loginWithSmsCode(
        phone: String,
        verifyCode: String,
        nonce: String,
    ): Flow<ApiResult<AccountLoginResult>> {
        // Unlike the one-key path, the session id here is taken when this method is called, before
        // the flow is collected.
        val sessionId = AccountSessionProvider.accountSessionSnapshot.sessionId
        return mapLoginSuccess(DynaNetworkClient.safeApiCall({
            dynaUserApi.phoneLogin(phone, verifyCode, nonce)
        }), sessionId)
    }

    override fun sendSmsCode(phone: String): Flow<ApiResult<AccountSmsCodeResult>> {
        return flow {
            // If the visitor check returns false, a single Error is emitted and no SMS request is
            // sent.
            val canSend = AccountSessionProvider.checkNeedReLoginVisitor()
            if (!canSend) {
                emit(ApiResult.Error(ApiException("FFF999", "")))
                return@flow
            }
            // The same timestamp is sent with the request and later passed to toSmsCodeResult.
            // This keeps the stored send time equal to the time sent to the server.
            val smsTimeMs = System.currentTimeMillis()
            emitAll(
                toSmsCodeResult(
                    DynaNetworkClient.safeApiCall({ dynaUserApi.sendSMS(phone, smsTimeMs) }),
                    smsTimeMs
                ),
            )
        }
    }

    override fun startLogin(context: Context) {
        val launcher = getLoginLauncherApi()
        if (launcher != null) {
            launcher.startLogin(context)
            return
        }
        emitLoginUnavailable("startLogin")
    }

    override fun startLoginUpgrade(context: Context) {
        val launcher = getLoginLauncherApi()
        if (launcher != null) {
            launcher.startLoginUpgrade(context)
            return
        }
        emitLoginUnavailable("startLoginUpgrade")
    }

    internal fun getDynaUserApi(): DynaUserApi {
        return dynaUserApi
    }

    private fun getLoginLauncherApi(): AccountLoginLauncherApi? {
        return TheRouter.get(AccountLoginLauncherApi::class.java)
    }

    /**
     * Calls AccountSessionProvider.onLoginSuccess before emitting each Success, so the session is
     * updated before any collector sees the result. The emitted AccountLoginResult carries only
     * userInfo.needFillPersonalInfo(). The sessionId passed in is handed to onLoginSuccess along
     * with the user info.
     */
    internal fun mapLoginSuccess(
        source: Flow<ApiResult<UserInfo>>,
        sessionId: Long,
    ): Flow<ApiResult<AccountLoginResult>> {
        return flow {
            source.collect { result ->
                when (result) {
                    is ApiResult.Success<UserInfo> -> {
                        val userInfo = result.data
                        AccountSessionProvider.onLoginSuccess(userInfo, true, sessionId)
                        emit(
                            ApiResult.Success(
                                AccountLoginResult(userInfo.needFillPersonalInfo()),
                            ),
                        )
                    }

                    is ApiResult.Loading -> emit(ApiResult.Loading)
                    is ApiResult.Error -> emit(result)
                }
            }
        }
    }

    /**
     * Used on every fallback path where no launcher is registered, tagged with the name of the
     * calling action.
     */
    private fun emitLoginUnavailable(action: String) {
        AccountEventCenter.emit(
            AccountEvent.Error(
                action = action,
                message = "Login launcher is not implemented in component_account_impl yet."
            )
        )
    }

    /**
     * Saves the send time and the returned nonce in AccountSmsStateStore only on Success. A failed
     * send therefore leaves the earlier values in place, and smsNonce and enableSendSmsTime keep
     * returning them.
     */
    private fun toSmsCodeResult(
        source: Flow<ApiResult<NonceBean>>,
        smsSendTimeMs: Long,
    ): Flow<ApiResult<AccountSmsCodeResult>> {
        return flow {
            source.collect { result ->
                when (result) {
                    is ApiResult.Success<NonceBean> -> {
                        val nonce = result.data.nonce
                        AccountSmsStateStore.updateSmsTime(smsSendTimeMs, nonce)
                        emit(ApiResult.Success(AccountSmsCodeResult(nonce = nonce)))
                    }

                    is ApiResult.Loading -> emit(ApiResult.Loading)
                    is ApiResult.Error -> emit(result)
                }
            }
        }
    }
}
