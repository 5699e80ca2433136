/*
 * Sends the user into login. isLoginRequired checks the login state and, when the user is logged
 * out, starts login on the main thread. startLogin subscribes to the one-key login state flow,
 * then either starts one-key login or, where the environment is unavailable, opens the SMS code
 * screen. Each handled terminal state closes the one-key page, may open the SMS or personal-info
 * screen on FlutterBoost's current activity, and releases the helper. The collecting job is kept
 * in shared state so that a new start cancels the previous subscription.
 */
package com.solnodex.symphony.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.solnodex.symphony.common.manager.UserController
import com.solnodex.symphony.common.utils.extensions.ifEmpty
import com.solnodex.component.account.impl.login.onekey.OneKeyLoginHelper
import com.solnodex.component.account.api.AccountOneKeyLoginState as OneKeyLoginState
import com.solnodex.component.account.impl.login.sendsms.LoginSendSmsCodeActivity
import com.solnodex.component.account.impl.profile.manager.AccountManagerActivity
import com.hjq.toast.Toaster
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.idlefish.flutterboost.FlutterBoost
import timber.log.Timber

object LoginHelper {

    private val coroutineScope = CoroutineScope(Dispatchers.Main)
    private var oneKeyLoginJob: Job? = null

    /**
     * 退出一键登录，并且跳转到页面
     */
    private fun quiteOneKeyLoginAndJump(
        openSendSms: Boolean = true,   //是否打开发送短信验证码页面
        openFillPersonalInfo: Boolean = false, //是否打开完善信息页面
    ) {
        OneKeyLoginHelper.quitLoginPage()
        val activity = FlutterBoost.instance().currentActivity()
        // With no current activity, no screen opens, but the page is still closed and the helper
        // released.
        if (activity != null) {
            if (openSendSms) {
                activity.startActivity(
                    Intent(
                        activity,
                        LoginSendSmsCodeActivity::class.java
                    )
                )
            }
            if (openFillPersonalInfo){
                AccountManagerActivity.start(activity, firstFill = true)
            }
        }
        OneKeyLoginHelper.release()
    }

    /**
     * 检查需不需要登录
     *
     * 如果没有登录，那就返回 true
     */
    fun isLoginRequired(context: Context?): Boolean {
        var fixedContext = context
        val activity = FlutterBoost.instance().currentActivity()
        // 传入的不是 Activity 时，优先使用当前的 Activity
        if (fixedContext !is Activity && activity != null) {
            fixedContext = activity
        }
        // With no usable context, login is reported as required, but no login flow starts.
        if (fixedContext == null) {
            return true
        }
        return if (UserController.isLoginUser()) {
            false
        } else {
            // launch returns at once, so the caller gets true while login proceeds; immediate
            // dispatch runs startLogin inline when already on the main thread.
            coroutineScope.launch(Dispatchers.Main.immediate) {
                startLogin(fixedContext)
            }

            true
        }
    }


    /**
     * 开始登录
     */
    fun startLogin(context: Context) {
        //初始化
        OneKeyLoginHelper.initSDK()

        // Cancelling the previous collector stops two handlers from reacting to the same state
        // after repeated starts.
        oneKeyLoginJob?.cancel()
        oneKeyLoginJob = coroutineScope.launch(){
            OneKeyLoginHelper.loginStateFlow.collect() {
                Timber.d("一键登录状态：" + it)
                when (it) {
                    is OneKeyLoginState.Error -> {
                        // The toast appears only while the one-key page is visible, but the
                        // fallback to SMS login happens either way.
                        if (OneKeyLoginHelper.isLoginPageShowing){
                            //登录页面正在显示时提示用户
                            Toaster.show("未知错误，请使用短信验证码登录")
                        }
                        //其他任何报错直接跳转手机验证码
                        quiteOneKeyLoginAndJump()
                    }
                    is OneKeyLoginState.DynaApiError -> {
                        // Uses the server message, or the generic network text when that message
                        // is empty.
                        Toaster.show(it.serverErrorMsg.ifEmpty("网络错误，请稍后再试"))
                        quiteOneKeyLoginAndJump()
                    }
                    is OneKeyLoginState.OtherLogin -> {
                        quiteOneKeyLoginAndJump()
                    }
                    is OneKeyLoginState.UserCanceled -> {
                        // A user cancel closes the page without offering SMS login.
                        quiteOneKeyLoginAndJump(
                            openSendSms = false,
                        )
                    }
                    is OneKeyLoginState.LoginSuccess -> {
                        //登录成功后，是否有必要完善用户信息
                        quiteOneKeyLoginAndJump(
                            openSendSms = false,
                            openFillPersonalInfo = it.needFillPersonalInfo,
                        )
                    }
                    else -> {
                    }
                }
            }
        }
        if (OneKeyLoginHelper.checkEnvironmentAvailable()) {
            //重置一键登录状态
            OneKeyLoginHelper.resetState()
            OneKeyLoginHelper.startOneKeyLogin(context)
            Timber.d("开始一键登录")
        } else {
            //使用短信验证码登录
            context.startActivity(Intent(context, LoginSendSmsCodeActivity::class.java))
            Timber.d("启动短信验证码登录")
        }
    }
}
