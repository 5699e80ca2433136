/*
 * Drives phone-number one-key login through PhoneNumberAuthHelper and publishes every outcome as
 * an AccountOneKeyLoginState on one MutableStateFlow. initSdk creates the TokenResultListener and
 * the helper. startOneKeyLogin pushes the authorization-page UI config and asks for a token. The
 * SDK callbacks go to handleTokenSuccess and handleTokenFailed, and a received token is sent to
 * AccountLoginApi on an IO coroutine. initLifecycle registers callbacks that adjust the SDK's
 * LoginAuthActivity views when it starts and report exposure and leave events on resume and pause.
 * Call initLifecycle and initSdk before startOneKeyLogin, or the start ends in Error("SDK未初始化").
 */
package com.solnodex.component.account.impl.login.onekey

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.get
import androidx.core.view.updateLayoutParams
import androidx.core.widget.TextViewCompat

import com.solnodex.analytics.AnalyticsContainer
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsClickType
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.common.ui.dialog.DynaDialogHelper
import com.solnodex.component.account.api.AccountAgreementHostApi
import com.solnodex.component.account.api.AccountLoginApi
import com.solnodex.component.account.api.AccountOneKeyLoginApi
import com.solnodex.component.account.api.AccountOneKeyLoginCloseButtonConfig
import com.solnodex.component.account.api.AccountOneKeyLoginConfig
import com.solnodex.component.account.api.AccountOneKeyLoginHostApi
import com.solnodex.component.account.api.AccountOneKeyLoginState
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.appendWithColor
import com.solnodex.infra.tool.extensions.dpInt
import com.solnodex.infra.tool.extensions.spInt
import com.solnodex.infra.tool.extensions.textWeight
import com.gyf.immersionbar.ImmersionBar
import com.mobile.auth.R
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.LoginAuthActivity
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet
import com.therouter.TheRouter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import org.json.JSONObject

import splitties.init.appCtx
import splitties.resources.drawable

import com.solnodex.lib.network.model.ApiResult

/**
 * 一键登录帮助类
 * 负责一键登录 SDK 的初始化、授权页 UI 配置、Token 回调处理以及调用后端登录接口；
 * 通过 ActivityLifecycleCallbacks 追踪授权页显示状态并上报页面埋点。
 */

internal object OneKeyLoginHelper : AnalyticsContainer, AccountOneKeyLoginApi {

    // 协程作用域
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    // 一键登录管理器
    private var phoneNumberAuthHelper: PhoneNumberAuthHelper? = null

    // 登录状态流（内部可写，通过 loginStateFlow 对外暴露）
    private val _loginStateFlow = MutableStateFlow<AccountOneKeyLoginState>(AccountOneKeyLoginState.Idle)

    /**
     * Collectors only read the state; every write goes through _loginStateFlow. StateFlow keeps
     * just the latest value, so a collector that is slow or joins late sees only the most recent
     * state, and a value equal to the current one is not emitted again.
     */
    override val loginStateFlow: StateFlow<AccountOneKeyLoginState> = _loginStateFlow.asStateFlow()

    // 授权页是否正在显示（由生命周期回调维护）
    override var isLoginPageShowing: Boolean = false

    // 页面进入时间（AnalyticsContainer 使用）
    override var pageEnterTime: Long = 0L

    override var analyticsPageInfo: AnalyticsPageInfoProperty? = AnalyticsPageInfoProperty("一键登录")

    // ==================== 登录回调监听器 ====================

    /**
     * Token 获取回调监听器。
     * onTokenSuccess 和 onTokenFailed 均通过此监听器接收。
     */
    private var tokenResultListener: TokenResultListener? = null

    // ==================== AnalyticsContainer 配置 ====================

    override val analyticsContentInfo: AnalyticsContentInfoProperty = AnalyticsContentInfoProperty.default

    override val trackPageLeave: Boolean = true

    // ==================== 生命周期管理 ====================

    /**
     * 初始化 Activity 生命周期回调，用于：
     * 1. 管理授权页的 AnalyticsContainer 生命周期（onResume: expose, onPause: leave）
     * 2. 在 onActivityStarted 时处理授权页 UI Hook（依赖 Activity 已创建）
     * 3. 将授权页 resume / pause 回调到 AccountOneKeyLoginHostApi
     */
    override fun initLifecycle() {
        (appCtx as Application).registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            // Nothing happens at creation. The view hook waits for onActivityStarted, which runs
            // after onCreate has finished. Each call to initLifecycle registers one more callback
            // object, so calling it twice would report each resume and pause twice.
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

            // This runs on every start of the authorization activity, including a return from the
            // background, so handleHookAuthUI can run several times for one page. It assigns fixed
            // values (topMargin 0, width 26dp), so repeating it gives the same layout.
            override fun onActivityStarted(activity: Activity) {
                if (activity is LoginAuthActivity) {
                    handleHookAuthUI(activity)
                }
            }

            override fun onActivityResumed(activity: Activity) {
                if (activity is LoginAuthActivity) {
                    // Exposure is tracked before the flag is set, and the host is notified last.
                    // isLoginPageShowing is true only between this resume and the matching pause.
                    // A DialogFragment shown inside the activity, such as the privacy confirm
                    // dialog, does not pause it, so the flag stays true while that dialog is up.
                    trackPageExposure()
                    isLoginPageShowing = true
                    oneKeyLoginHostApi?.onOneKeyLoginPageResumed()
                }
            }

            // Mirrors onActivityResumed: leave tracking, then the flag is cleared, then the host
            // callback runs.
            override fun onActivityPaused(activity: Activity) {
                if (activity is LoginAuthActivity) {
                    trackPageLeave()
                    isLoginPageShowing = false
                    oneKeyLoginHostApi?.onOneKeyLoginPagePaused()
                }
            }

            override fun onActivityStopped(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    // ==================== 初始化SDK ====================

    /**
     * 初始化 SDK 组件，转调 [initSdk]：
     * 1. 校验 SDK 密钥是否已配置
     * 2. 初始化一键登录管理器
     * 3. 配置日志开关
     */
    fun initSDK() {
        // Public alias that is not an override. Both entry points run the same initialisation.
        initSdk()
    }

    /**
     * When the host config is missing, this returns with no log of its own, but the
     * oneKeyLoginConfig getter has already set Error("一键登录Host未初始化"). Calling this again builds a
     * new listener and passes it to getInstance.
     */
    override fun initSdk() {
        // 获取配置
        val config = oneKeyLoginConfig ?: return

        // 校验 SDK 密钥是否已配置
        if (config.sdkSecret.isEmpty()) {
            // With an empty secret, phoneNumberAuthHelper is not assigned here. On a first run a
            // later startOneKeyLogin therefore stops at its null check.
            DynaLog.e("OneKeyLoginHelper: SDK密钥为空，请检查一键登录Host配置")
            _loginStateFlow.value = AccountOneKeyLoginState.Error("SDK密钥未配置")
            return
        }

        // The listener is built before getInstance because getInstance receives it. If
        // setAuthSDKInfo or the logger call throws, phoneNumberAuthHelper has already been
        // assigned, so startOneKeyLogin's null check does not stop later starts.
        try {
            // 初始化回调监听器
            tokenResultListener = object : TokenResultListener {
                override fun onTokenSuccess(result: String) {
                    DynaLog.i("OneKeyLoginHelper: 一键登录回调成功")
                    // Both callbacks only log and pass the raw JSON string on. Parsing and state
                    // changes happen in the handlers, which parse it with TokenRet.fromJson.
                    handleTokenSuccess(result)
                }

                override fun onTokenFailed(result: String) {
                    DynaLog.e("OneKeyLoginHelper: 一键登录回调失败: $result")
                    handleTokenFailed(result)
                }
            }

            // 获取阿里云一键登录管理器

            phoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(appCtx, tokenResultListener)

            // 设置密钥
            phoneNumberAuthHelper?.setAuthSDKInfo(config.sdkSecret)

            // 设置日志
            phoneNumberAuthHelper?.reporter?.setLoggerEnable(config.debugEnabled)

            DynaLog.i("OneKeyLoginHelper: SDK初始化成功")
        } catch (e: Exception) {
            DynaLog.e("OneKeyLoginHelper: SDK初始化失败", e)
            _loginStateFlow.value = AccountOneKeyLoginState.Error("SDK初始化失败: ${e.message}")
        }
    }

    /**
     * 重置登录状态为初始态
     */
    override fun resetState() {
        // Because StateFlow keeps its last value, a finished attempt would otherwise still show,
        // for example, LoginSuccess to a new collector. Resetting to Idle lets callers start from
        // a neutral state.
        _loginStateFlow.value = AccountOneKeyLoginState.Idle
    }

    // ==================== 拉起登录授权页 ====================

    /**
     * 启动一键登录
     * 1. 校验 SDK 是否已初始化
     * 2. 配置授权页 UI
     * 3. 调用 SDK 获取登录Token
     *
     * @param context 拉起授权页使用的 Context
     * @param timeoutMillis 超时时间（毫秒）
     */
    override fun startOneKeyLogin(context: Context, timeoutMillis: Int) {
        // 校验 SDK 初始化状态
        if (phoneNumberAuthHelper == null) {
            // Precondition: initSdk must have assigned the helper. This check alone does not look
            // at whether the listener is set.
            DynaLog.e("OneKeyLoginHelper: SDK未初始化")
            _loginStateFlow.value = AccountOneKeyLoginState.Error("SDK未初始化")
            return
        }

        try {
            // 显示加载中
            _loginStateFlow.value = AccountOneKeyLoginState.Loading

            // 配置授权页UI
            if (!configAuthPageUI()) {
                // configAuthPageUI returns false only when the config getter yields null. That
                // getter has already replaced the Loading state set above with
                // Error("一键登录Host未初始化"), so the flow ends in Error, not Loading.
                return
            }

            // 获取Token，拉起授权页
            phoneNumberAuthHelper?.setAuthListener(tokenResultListener)
            // The setAuthListener call on the previous line is needed because handleTokenSuccess,
            // handleTokenFailed and release all detach the listener with null after a final
            // result. Without re-attaching it, a second attempt would get no callbacks.
            phoneNumberAuthHelper?.getLoginToken(context, timeoutMillis)

            // timeoutMillis is passed to the SDK unchanged. No range check is made here.
            DynaLog.i("OneKeyLoginHelper: 开始一键登录，超时时间: ${timeoutMillis}ms")
        } catch (e: Exception) {
            DynaLog.e("OneKeyLoginHelper: 启动一键登录失败", e)
            _loginStateFlow.value = AccountOneKeyLoginState.Error("启动一键登录失败: ${e.message}")
        }
    }

    /**
     * 关闭登录授权页
     */
    override fun quitLoginPage() {
        // Does nothing when the helper is null, for example after release.
        phoneNumberAuthHelper?.quitLoginPage()
    }

    /**
     * 释放资源
     * 1. 清空 SDK 回调监听
     * 2. 释放引用
     * 3. 重置登录状态
     */
    override fun release() {
        // The listener is detached before the helper reference is dropped. After this,
        // startOneKeyLogin reports "SDK未初始化" until initSdk runs again. The lifecycle callbacks
        // from initLifecycle stay registered.
        phoneNumberAuthHelper?.setAuthListener(null)
        phoneNumberAuthHelper = null
        tokenResultListener = null
        _loginStateFlow.value = AccountOneKeyLoginState.Idle
    }

    // ==================== Token 回调处理 ====================

    /**
     * 处理 Token 成功回调（调用方：onTokenSuccess 内部调用）
     * 根据返回码区分：授权页已显示、获取Token成功
     */
    private fun handleTokenSuccess(json: String) {
        // Only codes 600001 and 600000 change state. Any other success code is ignored, and the
        // listener stays attached. After 600001 the listener is kept because the token arrives
        // later through the same listener. For example, code "600000" with token "abc" sets
        // TokenSuccess("abc"), launches the backend call and then detaches the listener.
        try {
            val data = TokenRet.fromJson(json)
            when (data.code) {
                // 授权页已成功调起
                "600001" -> {
                    DynaLog.i("OneKeyLoginHelper: 授权页唤起成功")
                    _loginStateFlow.value = AccountOneKeyLoginState.AuthPageShown
                }

                // 获取Token成功
                "600000" -> {
                    DynaLog.i("OneKeyLoginHelper: 获取Token成功")
                    val token = data.token
                    // A null or empty token gives Error("Token为空"), and no backend call is made.
                    if (!token.isNullOrEmpty()) {
                        _loginStateFlow.value = AccountOneKeyLoginState.TokenSuccess(token)
                        processTokenWithBackend(token)
                    } else {
                        _loginStateFlow.value = AccountOneKeyLoginState.Error("Token为空")
                    }
                    // The listener is detached on both token branches. This line runs right after
                    // processTokenWithBackend has launched its coroutine, not after that coroutine
                    // finishes.
                    phoneNumberAuthHelper?.setAuthListener(null)
                }
            }
        } catch (e: Exception) {
            // A JSON parse failure or an exception while handling the result ends as Error, and
            // the listener is left attached.
            DynaLog.e("OneKeyLoginHelper: 处理Token成功回调失败", e)
            _loginStateFlow.value = AccountOneKeyLoginState.Error("处理Token失败: ${e.message}")
        }
    }

    /**
     * 处理 Token 失败回调（调用方：onTokenFailed 内部调用）
     * 根据返回码区分：用户取消授权、其他错误
     */
    private fun handleTokenFailed(json: String) {
        // 700000 maps to UserCanceled and 700001 to OtherLogin. Any other code maps to Error with
        // the SDK's msg, or "一键登录失败" when msg is null.
        try {
            val data = TokenRet.fromJson(json)
            when (data.code) {
                // 用户取消授权
                "700000" -> {
                    DynaLog.i("OneKeyLoginHelper: 用户取消授权")
                    _loginStateFlow.value = AccountOneKeyLoginState.UserCanceled
                }

                "700001" -> {
                    // 其他登录方式
                    _loginStateFlow.value = AccountOneKeyLoginState.OtherLogin
                }

                else -> {
                    DynaLog.e("OneKeyLoginHelper: 一键登录失败，错误码: ${data.code}, 错误信息: ${data.msg}")
                    _loginStateFlow.value = AccountOneKeyLoginState.Error(data.msg ?: "一键登录失败")
                }
            }
            // 关闭授权页
            phoneNumberAuthHelper?.hideLoginLoading()
            // For every parsed failure code, including OtherLogin, loading is hidden, the page is
            // closed and the listener is detached. When TokenRet.fromJson throws, the catch below
            // sets Error and these three calls are skipped.
            phoneNumberAuthHelper?.quitLoginPage()
            phoneNumberAuthHelper?.setAuthListener(null)
        } catch (e: Exception) {
            DynaLog.e("OneKeyLoginHelper: 处理Token失败回调异常", e)
            _loginStateFlow.value = AccountOneKeyLoginState.Error("处理失败回调异常: ${e.message}")
        }
    }

    // ==================== 后端接口调用 ====================

    private val accountLoginApi: AccountLoginApi?
        get() = TheRouter.get(AccountLoginApi::class.java)


    /**
     * 处理Token到后端（调用方：handleTokenSuccess 内部调用）
     * 调后端接口验证登录Token，成功后：
     * - 关闭授权页
     * - 发射登录成功事件
     */
    private fun processTokenWithBackend(oneKeyLoginToken: String) {
        // The coroutine runs on Dispatchers.IO, so state writes and quitLoginPage happen off the
        // main thread. Setting a MutableStateFlow value is thread-safe. Nothing in this object
        // cancels coroutineScope, so collection lasts until the login flow completes.
        DynaLog.i("OneKeyLoginHelper: 开始用Token调用后端接口")
        coroutineScope.launch {
            val api = accountLoginApi
            if (api == null) {
                // The AccountLoginApi route is looked up each time. When no implementation is
                // registered, the result is DynaApiError rather than Error, so collectors can tell
                // backend-side failures apart.
                _loginStateFlow.value = AccountOneKeyLoginState.DynaApiError("账号登录组件未初始化")
                return@launch
            }

            // Loading results only log. Success and Error each set one final state.
            api.loginWithOneKeyToken(oneKeyLoginToken).collect { result ->
                when (result) {
                    is ApiResult.Loading -> {
                        DynaLog.d("OneKeyLoginHelper: 正在执行登录...")
                    }

                    is ApiResult.Success -> {
                        // quitLoginPage is requested before LoginSuccess is published, so
                        // observers that react to LoginSuccess run after the close call.
                        // needFillPersonalInfo is passed through from the backend response.
                        DynaLog.i("OneKeyLoginHelper: 一键登录成功")
                        // 关闭授权页
                        phoneNumberAuthHelper?.quitLoginPage()
                        // 发射登录成功事件（包含 needFillPersonalInfo）
                        _loginStateFlow.value = AccountOneKeyLoginState.LoginSuccess(
                            "一键登录成功",
                            result.data.needFillPersonalInfo
                        )
                    }

                    is ApiResult.Error -> {
                        DynaLog.e("OneKeyLoginHelper: 一键登录失败: ${result.exception.message}")
                        // The exception message is passed through unchanged. On this path the
                        // authorization page is not closed here.
                        _loginStateFlow.value = AccountOneKeyLoginState.DynaApiError(result.exception.message)
                    }
                }
            }
        }
    }

    /**
     * 未勾选协议点击登录时显示协议确认弹框
     * 从 TheRouter 获取协议 Host Api 并展示弹框
     */
    private fun showPrivacyConfirmDialog() {
        // The dialog needs the authorization activity's supportFragmentManager, and the login
        // button is looked up in that activity. So this returns early unless the host's current
        // activity is the SDK's LoginAuthActivity.
        val activity = oneKeyLoginHostApi?.currentActivity
        if (activity !is LoginAuthActivity) {
            DynaLog.e("OneKeyLoginHelper: 当前页面不是LoginAuthActivity")
            return
        }

        val agreementHost = agreementHostApi
        if (agreementHost == null) {
            DynaLog.e("OneKeyLoginHelper: 协议Host未初始化")
            // A missing agreement host sets Error while the authorization page is still on screen,
            // and no dialog appears.
            _loginStateFlow.value = AccountOneKeyLoginState.Error("协议Host未初始化")
            return
        }

        // 获取配置
        val config = oneKeyLoginConfig ?: return
        // When the config is null, this returns with no log, because the getter has already set
        // Error.
        val privacyConfirm = config.privacyConfirm
        val normalColor = config.uiConfig.privacy.normalColor

        // 构建弹框内容
        val spannable = SpannableStringBuilder()
        // The text is built as prefix, user agreement span, privacy span, carrier prefix, carrier
        // agreement span, then suffix. Only the plain parts get normalColor; the agreement spans
        // come as built by the agreement host. The carrier name comes from the SDK, or is empty
        // when the helper is gone.
        spannable.appendWithColor(privacyConfirm.prefixText, normalColor)
        spannable.append(agreementHost.getUserAgreementSpan(activity))
        spannable.append(agreementHost.getPrivacyAgreementSpan(activity))
        spannable.appendWithColor(privacyConfirm.carrierPrefixText, normalColor)
        val carrierName = phoneNumberAuthHelper?.currentCarrierName ?: ""
        spannable.append(agreementHost.getCarrierPrivacyAgreementSpan(activity, carrierName))
        spannable.appendWithColor(privacyConfirm.suffixText, normalColor)
        // SpannedString copies the builder into an immutable snapshot, so the dialog's text cannot
        // change through the builder afterwards.
        val fixedSpannable = SpannedString(spannable)
        // 创建弹框
        DynaDialogHelper.createConfirmDialog(
            privacyConfirm.title,
            fixedSpannable,
            privacyConfirm.confirmText
        ) {
            // 勾选协议后，通过 authsdk_login_view 查找同意并登录按钮并触发点击
            phoneNumberAuthHelper?.setProtocolChecked(true)
            // Confirming marks the protocol as checked, then clicks the SDK login button in code.
            // That click reaches the UI click listener again, now with isChecked true, so the SDK
            // login continues instead of reopening this dialog. If the view is not found, nothing
            // happens.
            activity.findViewById<View>(R.id.authsdk_login_view)?.callOnClick()
        }.show(activity.supportFragmentManager, "sms")
    }

    // ==================== 环境检查 ====================

    /**
     * 检查 SDK 环境是否可用
     * @return true=环境可用，false=不可用
     */
    override fun checkEnvironmentAvailable(): Boolean {
        // A null helper gives null == true, which is false. Any exception from the SDK check also
        // gives false, so callers get a plain yes or no.
        return try {
            // 调用阿里云SDK的环境检查
            phoneNumberAuthHelper?.checkEnvAvailable() == true
        } catch (e: Exception) {
            DynaLog.e("OneKeyLoginHelper: 检查环境可用性失败", e)
            false
        }
    }

    // ==================== Debug 打印授权页 View 树 ====================

    /**
     * 递归打印 View 树结构，用于调试授权页 Hook UI 的内外 padding 和 margin 参数。
     * 开启一键登录调试配置时由 handleHookAuthUI 调用。
     *
     * @param depth 当前递归深度（用于缩进）
     */
    fun View.logViewTree(depth: Int = 0) {
        // This is a member extension, so it can only be called where OneKeyLoginHelper is the
        // receiver in scope. Each depth level adds two spaces of indent.
        val indent = "  ".repeat(depth)
        // 将 px 值转换为 dp 值，方便与设计稿对比
        val density = resources.displayMetrics.density
        // The conversion truncates. At density 2.75, 33px becomes 12.0, which is 12, and 34px
        // becomes 12.36, which is also 12. Values can therefore be up to 1dp below the design
        // figure.
        fun toDp(px: Int): Int = (px / density).toInt()
        // Ids without a resource entry, such as ones generated at runtime, make
        // getResourceEntryName throw. The raw numeric id is printed instead.
        val mainIdName = if (id != View.NO_ID) {
            try {
                resources.getResourceEntryName(id)
            } catch (e: Exception) {
                "id=$id"
            }
        } else {
            "no-id"
        }
        val paddingStr = "padding=(${toDp(paddingLeft)},${toDp(paddingTop)},${toDp(paddingRight)},${toDp(paddingBottom)})"
        // Margins are only shown for views whose parent uses MarginLayoutParams. Other views print
        // n/a.
        val marginStr = if (layoutParams is ViewGroup.MarginLayoutParams) {
            val mlp = layoutParams as ViewGroup.MarginLayoutParams
            "margin=(${toDp(mlp.leftMargin)},${toDp(mlp.topMargin)},${toDp(mlp.rightMargin)},${toDp(mlp.bottomMargin)})"
        } else {
            "margin=(n/a)"
        }
        DynaLog.d("$indent ${this::class.java.simpleName} [$mainIdName] $paddingStr $marginStr")
        // Depth-first pre-order walk. A parent is logged before its children, in child-index
        // order.
        if (this is ViewGroup) {
            for (i in 0 until childCount) {
                getChildAt(i).logViewTree(depth + 1)
            }
        }
    }

    /**
     * 从 TheRouter 获取一键登录 Host Api
     */
    internal val oneKeyLoginHostApi: AccountOneKeyLoginHostApi?
        get() = TheRouter.get(AccountOneKeyLoginHostApi::class.java)

    /**
     * 从 TheRouter 获取一键登录配置
     */
    private val oneKeyLoginConfig: AccountOneKeyLoginConfig?
        get() {
            // This getter has a side effect. Every read while the host is missing overwrites the
            // login state with Error, including reads from initSdk, showPrivacyConfirmDialog and
            // handleHookAuthUI.
            val config = oneKeyLoginHostApi?.oneKeyLoginConfig
            if (config == null) {
                DynaLog.e("OneKeyLoginHelper: 一键登录Host未初始化")
                _loginStateFlow.value = AccountOneKeyLoginState.Error("一键登录Host未初始化")
            }
            return config
        }

    /**
     * 从 TheRouter 获取协议 Host Api
     */
    private val agreementHostApi: AccountAgreementHostApi?
        get() = TheRouter.get(AccountAgreementHostApi::class.java)

    // ==================== 授权页UI配置 ====================

    /**
     * 配置授权页UI
     * 从 TheRouter 获取 UI 配置并应用到授权页
     *
     * @return true 表示配置成功，false 表示配置失败（Host未初始化）
     */
    private fun configAuthPageUI(): Boolean {
        // 获取配置，Host 未初始化时返回 null
        val config = oneKeyLoginConfig ?: return false
        // When phoneNumberAuthHelper is null, the let block is skipped and true is still returned.
        // startOneKeyLogin checks the helper for null before calling this.
        val uiConfig = config.uiConfig
        // Registered custom views are removed before the close button is registered again further
        // down, so each start registers it from an empty set. The UI click listener is also
        // replaced on each start.
        phoneNumberAuthHelper?.let { helper ->
            // 清理旧配置
            helper.removeAuthRegisterViewConfig()

            // 设置授权页面色系
            helper.setAuthPageUseDayLight(uiConfig.useDayLight)

            // 扩展协议按钮点击区域
            helper.expandAuthPageCheckedScope(uiConfig.expandCheckedScope)

            // 设置一键获取时授权页点击回调接口
            // 拦截未勾选协议时的登录行为，改为显示协议确认弹框
            helper.setUIClickListener { code, context, jsonObj ->
                DynaLog.i("code=$code, jsonString=$jsonObj")
                // Code "700002" is tracked as the "一键登录" button click. isChecked is read from the
                // SDK's JSON. For example, {"isChecked":true} shows no dialog, while malformed
                // JSON or a missing key leaves false and opens the privacy confirm dialog.
                if (code == "700002") {
                    trackClickAction(
                        AnalyticsCardInfoProperty.default,
                        AnalyticsContentInfoProperty.default,
                        AnalyticsClickType.ButtonClick,
                        "一键登录"
                    )
                    var isChecked = false
                    try {
                        val jsonOk = JSONObject(jsonObj)
                        isChecked = jsonOk.optBoolean("isChecked", false)
                    } catch (e: Exception) {
                        DynaLog.e("OneKeyLoginHelper: 解析授权页数据失败", e)
                    }
                    if (!isChecked) {
                        showPrivacyConfirmDialog()
                    }
                }
            }

            // 应用所有 UI 配置到 AuthUIConfig.Builder
            val uiBuilder = AuthUIConfig.Builder()

            // 状态栏
            uiBuilder.setStatusBarColor(uiConfig.statusBar.color)
            uiBuilder.setLightColor(uiConfig.statusBar.lightColor)
            uiBuilder.setStatusBarHidden(uiConfig.statusBar.hidden)
            uiBuilder.setStatusBarUIFlag(uiConfig.statusBar.uiFlag)

            // 导航栏
            uiBuilder.setNavColor(uiConfig.navigationBar.color)
            uiBuilder.setNavHidden(uiConfig.navigationBar.hidden)

            // 底部虚拟导航栏
            uiBuilder.setBottomNavColor(uiConfig.navigationBar.bottomColor)

            // Logo
            uiBuilder.setLogoHidden(uiConfig.logo.hidden)
            uiBuilder.setLogoWidth(uiConfig.logo.width)
            uiBuilder.setLogoHeight(uiConfig.logo.height)
            // The logo drawable is resolved through the application context when the config is
            // built, not when the page is drawn.
            uiBuilder.setLogoImgDrawable(appCtx.drawable(uiConfig.logo.drawableResId))
            uiBuilder.setLogoOffsetY(uiConfig.logo.offsetY)

            // Slogan
            uiBuilder.setSloganHidden(uiConfig.sloganHidden)

            // 手机号
            uiBuilder.setNumberColor(uiConfig.maskedNumber.color)
            uiBuilder.setNumberSize(uiConfig.maskedNumber.sizeSp)
            // The number field, login button, switch-account text and privacy block are each
            // placed through *_B setters fed from offsetYFromBottom values.
            uiBuilder.setNumFieldOffsetY_B(uiConfig.maskedNumber.offsetYFromBottom)

            // 登录按钮
            uiBuilder.setLogBtnText(uiConfig.loginButton.text)
            uiBuilder.setLogBtnTextColor(uiConfig.loginButton.textColor)
            uiBuilder.setLogBtnTextSize(uiConfig.loginButton.textSizeSp)
            uiBuilder.setLogBtnWidth(uiConfig.loginButton.width)
            uiBuilder.setLogBtnHeight(uiConfig.loginButton.height)
            uiBuilder.setLogBtnMarginLeftAndRight(uiConfig.loginButton.marginLeftAndRight)
            uiBuilder.setLogBtnBackgroundPath(uiConfig.loginButton.backgroundPath)
            uiBuilder.setLogBtnOffsetY_B(uiConfig.loginButton.offsetYFromBottom)

            // 切换账号
            uiBuilder.setSwitchAccText(uiConfig.switchAccount.text)
            uiBuilder.setSwitchAccTextSizeDp(uiConfig.switchAccount.textSizeDp)
            uiBuilder.setSwitchAccTextColor(uiConfig.switchAccount.textColor)
            uiBuilder.setSwitchOffsetY_B(uiConfig.switchAccount.offsetYFromBottom)

            // 自定义关闭按钮
            helper.addAuthRegistViewConfig(
                uiConfig.closeButton.key, AuthRegisterViewConfig.Builder()
                    .setView(initCloseView(uiConfig.closeButton))
                    .setRootViewId(0)
                    .setCustomInterface { context ->
                        phoneNumberAuthHelper?.quitLoginPage()
                    }
                    .build()
            )

            // 协议
            uiBuilder.setPrivacyBefore(uiConfig.privacy.beforeText)
            // The connecting texts are turned into an array because the builder takes one.
            uiBuilder.setPrivacyConectTexts(uiConfig.privacy.connectTexts.toTypedArray())

            // Agreement titles and URLs come from the top-level config, not from uiConfig. The
            // confirm dialog builds its links separately through the agreement host.
            uiBuilder.setAppPrivacyOne(config.userAgreementTitle, config.userAgreementUrl)
            uiBuilder.setAppPrivacyTwo(config.privacyAgreementTitle, config.privacyAgreementUrl)

            uiBuilder.setVendorPrivacyPrefix(uiConfig.privacy.vendorPrivacyPrefix)
            uiBuilder.setVendorPrivacySuffix(uiConfig.privacy.vendorPrivacySuffix)

            uiBuilder.setPrivacyOperatorIndex(uiConfig.privacy.operatorIndex)

            uiBuilder.setAppPrivacyColor(
                uiConfig.privacy.normalColor,
                uiConfig.privacy.linkColor
            )
            uiBuilder.setPrivacyTextSize(uiConfig.privacy.textSizeSp)
            uiBuilder.setProtocolGravity(uiConfig.privacy.gravity)
            uiBuilder.setPrivacyOffsetY_B(uiConfig.privacy.offsetYFromBottom)
            uiBuilder.setPrivacyMargin(uiConfig.privacy.margin)

            // 包名
            uiBuilder.setPackageName(config.applicationId)

            // 协议回跳
            uiBuilder.setProtocolAction(config.protocolAction)

            // loading 隐藏Toast
            uiBuilder.setLogBtnToastHidden(uiConfig.loginButton.toastHidden)

            // 复选框
            uiBuilder.setCheckedImgPath(uiConfig.checkbox.checkedImgPath)
            uiBuilder.setUncheckedImgPath(uiConfig.checkbox.uncheckedImgPath)
            uiBuilder.setCheckBoxWidth(uiConfig.checkbox.width)
            uiBuilder.setCheckBoxHeight(uiConfig.checkbox.height)

            // 授权页背景颜色
            uiBuilder.setPageBackgroundDrawable(ColorDrawable(uiConfig.page.backgroundColor))

            // 设置activity切换效果
            uiBuilder.setAuthPageActIn(
                uiConfig.page.activityInEnterAnim,
                uiConfig.page.activityInExitAnim
            )

            // 设置授权页配置
            helper.setAuthUIConfig(uiBuilder.create())
        }
        // Reached whether or not the helper was present. Only a missing host config returns false.
        return true
    }

    // ==================== 辅助方法 ====================

    /**
     * 初始化自定义关闭按钮
     *
     * @param config 关闭按钮配置
     * @return 配置好的关闭按钮 View
     */
    private fun initCloseView(config: AccountOneKeyLoginCloseButtonConfig): View {
        // The view is created when the page is configured, before LoginAuthActivity exists. It
        // uses the host's current activity, or the application context when there is none. Clicks
        // on it are handled by the custom interface registered in configAuthPageUI, which calls
        // quitLoginPage. Sizes and margins are dp values converted with dpInt, and the button is
        // aligned to the parent's end with top and end margins.
        val activity = oneKeyLoginHostApi?.currentActivity ?: appCtx
        val closeView = ImageView(activity)
        closeView.setImageResource(config.iconResId)
        val layoutParams = RelativeLayout.LayoutParams(
            config.widthDp.dpInt,
            config.heightDp.dpInt
        )
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE)
        layoutParams.setMargins(0, config.topMarginDp.dpInt, config.endMarginDp.dpInt, 0)
        closeView.layoutParams = layoutParams
        return closeView
    }

    /**
     * Walks fixed child indexes: content, then child 0, child 0 and child 0. These safe casts skip
     * the margin change when the hierarchy differs. The views that follow are found by the SDK's
     * resource ids, and then children are taken by index.
     */
    private fun handleHookAuthUI(act: LoginAuthActivity) {
        val contentView = act.findViewById<View>(android.R.id.content)
        val mainContainer = contentView as? ViewGroup
        val authContainer = mainContainer?.get(0) as? ViewGroup
        val authLayoutParent = authContainer?.get(0) as? ViewGroup
        // 紧凑布局型，移除状态栏高度
        authLayoutParent?.get(0)?.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin = 0
        }
        // Child 1 of the number view is made weight 500 when it is a TextView. Child 0 of the
        // login button below gets the same treatment.
        val numberView = contentView.findViewById<ViewGroup>(R.id.authsdk_number_view)
        // 手机号文本加粗（字重 500）
        (numberView[1] as? TextView)?.textWeight(500)
        val loginView = contentView.findViewById<ViewGroup>(R.id.authsdk_login_view)
        // 将登录按钮文本加粗
        (loginView[0] as? TextView)?.textWeight(500)
        // 调整勾选框宽度与右侧间距，使复选框贴近协议文本
        contentView.findViewById<FrameLayout>(R.id.authsdk_checkbox_view)?.apply {
            layoutParams = layoutParams.apply {
                // 26dp wide with a 4dp right padding, which leaves 4dp between the checkbox and
                // the protocol text.
                width = 26.dpInt // 给右边留 4dp 间距
            }
            setPadding(paddingLeft, paddingTop, 4.dpInt, paddingBottom)
        }
        val protocolLayout = contentView.findViewById<RelativeLayout>(R.id.authsdk_protocol_view)
        // 隐私协议行高设为 22sp
        (protocolLayout?.get(1) as? TextView)?.let {
            // Only the protocol layout's child 1 gets the 22sp line height, and only when it is a
            // TextView.
            TextViewCompat.setLineHeight(it, 22.spInt)
        }

        // 调试模式下打印 View 树，用来调试页面和参数设定
        val configOk = oneKeyLoginConfig
        // The view tree is logged only when the host config exists and debugEnabled is true. A
        // missing config still sets Error through the getter.
        if (configOk != null && configOk.debugEnabled) {
            contentView.logViewTree()
        }
        // 设置导航栏颜色
        configOk?.uiConfig?.page?.let { pageConfig ->
            val hookedNavigationBarColorResId = pageConfig.hookedNavigationBarColorResId
            // The navigation bar color is applied through ImmersionBar on every start, after the
            // SDK has set up its own navigation color from AuthUIConfig.
            ImmersionBar.with(act)
                .navigationBarColor(hookedNavigationBarColorResId)
                .init()
        }
    }
}
