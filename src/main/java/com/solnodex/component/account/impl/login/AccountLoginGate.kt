/*
 * Decides whether a caller must log in and starts login. It tries one-key login through the routed
 * AccountOneKeyLoginApi and falls back to the SMS login route when that component is absent or its
 * environment check fails. During a one-key attempt, a main-thread coroutine collects the
 * attempt's state flow. Final states close the one-key page, may open SMS login or the profile
 * editor on the host's current Activity, and release the one-key API. Routed APIs are looked up
 * through TheRouter on every access, so any of them may be null.
 */
package com.solnodex.component.account.impl.login

import android.app.Activity
import android.content.Context
import com.solnodex.component.account.api.AccountLoginLauncherApi
import com.solnodex.component.account.api.AccountOneKeyLoginApi
import com.solnodex.component.account.api.AccountOneKeyLoginHostApi
import com.solnodex.component.account.api.AccountOneKeyLoginState
import com.solnodex.component.account.api.AccountProfileEditorLauncherApi
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.ifEmpty
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.common.account.session.AccountSessionProvider
import com.therouter.TheRouter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object AccountLoginGate : AccountLoginLauncherApi {

    private val oneKeyLoginApi: AccountOneKeyLoginApi?
        get() = TheRouter.get(AccountOneKeyLoginApi::class.java)

    private val oneKeyLoginHostApi: AccountOneKeyLoginHostApi?
        get() = TheRouter.get(AccountOneKeyLoginHostApi::class.java)

    private val profileEditorLauncherApi: AccountProfileEditorLauncherApi?
        get() = TheRouter.get(AccountProfileEditorLauncherApi::class.java)

    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    /**
     * startLogin cancels this job before starting a new one, so at most one collector handles
     * one-key states.
     */
    private var oneKeyLoginJob: Job? = null

    private fun handleOneKeyLoginState(state: AccountOneKeyLoginState) {
        DynaLog.d("一键登录状态：$state")
        when (state) {
            is AccountOneKeyLoginState.Error -> {
                // The toast shows only while the one-key page is visible, but the page is quit and
                // SMS login opened either way.
                if (oneKeyLoginApi?.isLoginPageShowing == true) {
                    DynaToast.show("未知错误，请使用短信验证码登录")
                }
                quitOneKeyLoginAndJump()
            }

            is AccountOneKeyLoginState.DynaApiError -> {
                // An empty server message falls back to the generic network error text.
                DynaToast.show(state.serverErrorMsg.ifEmpty("网络错误，请稍后再试"))
                quitOneKeyLoginAndJump()
            }

            is AccountOneKeyLoginState.OtherLogin -> {
                quitOneKeyLoginAndJump()
            }

            is AccountOneKeyLoginState.UserCanceled -> {
                quitOneKeyLoginAndJump(openSendSms = false)
            }

            is AccountOneKeyLoginState.LoginSuccess -> {
                quitOneKeyLoginAndJump(openSendSms = false, openFillPersonalInfo = state.needFillPersonalInfo)
            }

            // Idle, Loading, AuthPageShown and TokenSuccess are steps of the attempt, not its end.
            else -> Unit
        }
    }

    private fun quitOneKeyLoginAndJump(
        openSendSms: Boolean = true,
        openFillPersonalInfo: Boolean = false
    ) {
        oneKeyLoginApi?.quitLoginPage()
        val activity = oneKeyLoginHostApi?.currentActivity
        // With no current Activity nothing is opened, but the page is still quit above and the API
        // released below.
        if (activity != null) {
            if (openSendSms) {
                startSmsLogin(activity)
            }
            if (openFillPersonalInfo) {
                profileEditorLauncherApi?.startProfileEditor(activity, true)
            }
        }
        // Release comes last, after any follow-up page has been started.
        oneKeyLoginApi?.release()
    }

    private fun resolveLoginContext(context: Context?): Context? {
        val currentActivity = oneKeyLoginHostApi?.currentActivity
        // A non-Activity context is swapped for the host's current Activity when there is one. For
        // example, an application context with no current Activity resolves to null.
        val resolved = if (context !is Activity && currentActivity != null) currentActivity else context
        return resolved as? Activity
    }

    private fun startSmsLogin(context: Context) {
        TheRouter.build("/account/login/sms").navigation(context)
    }

    override fun isLogin(context: Context?): Boolean {
        // With no Activity this returns true; otherwise it returns true only when the user is a
        // logged-in user.
        resolveLoginContext(context) ?: return true
        return AccountSessionProvider.isLoginUser
    }

    override fun isLoginRequired(context: Context?): Boolean {
        // With no Activity this returns true and starts no login.
        val activity = resolveLoginContext(context) ?: return true
        if (AccountSessionProvider.isLoginUser) {
            return false
        }
        // Main.immediate runs startLogin at once when the caller is already on the main thread;
        // otherwise it is posted there. Either way this method returns true.
        coroutineScope.launch(Dispatchers.Main.immediate) {
            startLogin(activity)
        }
        return true
    }

    override fun startLogin(context: Context) {
        val api = oneKeyLoginApi
        if (api == null) {
            startSmsLogin(context)
            DynaLog.d("一键登录组件未初始化，启动短信验证码登录")
            return
        }
        api.initSdk()
        // Cancelling the earlier collector keeps a stale attempt's states from triggering a second
        // quit or jump.
        oneKeyLoginJob?.cancel()
        oneKeyLoginJob = coroutineScope.launch {
            api.loginStateFlow.collect { state ->
                handleOneKeyLoginState(state)
            }
        }
        val envAvailable = api.checkEnvironmentAvailable()
        if (envAvailable) {
            // Resets the previous attempt's state before the new one-key flow starts.
            api.resetState()
            api.startOneKeyLogin(context)
            DynaLog.d("开始一键登录")
        } else {
            startSmsLogin(context)
            DynaLog.d("启动短信验证码登录")
        }
    }

    /**
     * An upgrade uses the same flow as a normal login.
     */
    override fun startLoginUpgrade(context: Context) {
        startLogin(context)
    }

}
