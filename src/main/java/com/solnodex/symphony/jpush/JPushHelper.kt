/*
 * Sets up JPush push for the app: it gets the notification permission, starts the SDK once, and
 * binds the logged-in user's id as the JPush alias. Registration IDs arrive through onRegister.
 * Each one is saved in SpUtils and tracked in analytics, and it is reported to the server when the
 * user is logged in. The login-state collectors started in init repeat the report and the alias
 * binding later. Notification clicks go through cachePassthroughParam, which stores the route URI
 * and trace ID so that popPendingUri and popMsgTraceId can each read them once. The jPushInited
 * flag gates alias, badge and retry work, so initPush must run before any of these have an effect.
 */
package com.solnodex.symphony.jpush

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.asFlow
import cn.jpush.android.api.JPushInterface
import com.solnodex.analytics.DynaAnalyticsUtils
import com.solnodex.analytics.data.AnalyticsPushInfoProperty
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.system.AppRuntimeStateCache
import com.solnodex.infra.tool.system.KEY_NOTIFICATION_PERMISSION
import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.lib.network.model.ApiResult
import com.solnodex.lib.permission.PermissionResult
import com.solnodex.lib.permission.SymphonyPermission
import com.solnodex.lib.permission.SymphonyPermissions
import com.solnodex.symphony.common.account.profile.AccountProfileProvider
import com.solnodex.symphony.common.account.session.AccountSessionProvider
import com.solnodex.symphony.common.data.DynaApiEntrypoint
import com.solnodex.symphony.common.data.solnodex.SearchRecommendApi
import com.solnodex.symphony.common.utils.SpUtils
import com.solnodex.symphony.helper.SymphonyLineDialog
import com.solnodex.symphony.navigate.NavigateRouterManager
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.json.JSONObject
import splitties.init.appCtx

/**
 * JPush总控制
 *
 */
object JPushHelper {

    /**
     * Intent extra names and JSON payload keys read by handleOpenClick.
     */
    private const val KEY_ROUTE_URI = "route_uri"
    private const val KEY_MSG_TRACE_ID = "msg_trace_id"
    private const val KEY_N_TITLE = "n_title"
    private const val KEY_N_CONTENT = "n_content"
    private const val KEY_MSG_ID = "msg_id"

    private const val NOTIFICATION_CLICK_ACTION = "com.solnodex.symphony.NOTIFICATION_CLICK"

    /**
     * SpUtils keys for the saved registration ID and for the flag that stops the permission prompt
     * from being shown again.
     */
    private const val KEY_JPUSH_LOCAL_REGID = "KEY_JPUSH_LOCAL_REGID"
    private const val KEY_JPUSH_PREMISSION_DIALOG_SHOW = "KEY_JPUSH_PREMISSION_DIALOG_SHOW"

    /**
     * Set by initPush. It prevents a second initialization and blocks alias, badge and retry work
     * until the SDK is started.
     */
    private var jPushInited: Boolean = false
    /**
     * Main-thread scope that runs the two init collectors for as long as the object lives.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)
    /**
     * Sequence passed to JPushInterface.setAlias, raised by one before each alias binding driven
     * by login or registration.
     */
    private var aliasSequence: Int = 0
    /**
     * Lets pushAliasDelete run at most once per process, even if delaySetAlias keeps going past
     * the limit.
     */
    private var pushAliasDeleteDone: Boolean = false
    /**
     * Counts retries and doubles as the retry sequence. Starting from 100, delaySetAlias raises it
     * to 101 and then 102, and the next call deletes the alias on the server instead of retrying.
     */
    internal var aliasRetryCount: Int = 100

    /**
     * Fetched from the Hilt entry point on the first network call, so the application component
     * must exist by then.
     */
    private val recommendApi: SearchRecommendApi by lazy {
        createRecommendApi()
    }

    /**
     * Filled by handleOpenClick and cleared by the pop methods. An intent without a value leaves
     * the old value in place.
     */
    private var pendingUri: String? = null  // 存储路由 URI
    private var msgTraceId: String? = null  // 存储消息 trace ID

    /**
     * Runs on first access to JPushHelper and starts both collectors.
     */
    init {
        val accountSessionProvider = AccountSessionProvider
        // 监听用户登录状态
        accountSessionProvider.userTypeStateFlow
            .onEach {
                DynaLog.i("mess900age userTypeLiveData jPushInited:${jPushInited}")
                // Reports the saved registration ID on every login-state emission, even before the
                // SDK is started, because the ID persists from earlier registrations.
                if (accountSessionProvider.isLoginUser && registrationId.isNotEmpty()) {
                    pushRegistry(registrationId)
                }
                // The alias is bound only after the SDK has been started.
                if (!jPushInited) {
                    return@onEach
                }
                DynaLog.i("mess900age userTypeLiveData AccountSessionProvider.isLoginUser:${accountSessionProvider.isLoginUser} registrationId:${registrationId}")
                if (accountSessionProvider.isLoginUser) {
                    aliasSequence += 1
                    setAlias(aliasSequence)
                }
            }
            .launchIn(coroutineScope)
        
        // When analytics login turns true, re-tracks the registration ID read from the SDK, or an
        // empty string if it is null.
        accountSessionProvider.analyticLogin.asFlow()
            .onEach {
                if (it && jPushInited) {
                    DynaAnalyticsUtils.trackPushRegId(JPushInterface.getRegistrationID(appCtx) ?: "")
                }
            }
            .launchIn(coroutineScope)
    }

    /**
     * 处理权限请求结果
     */
    private fun handlePermissionResult(
        activity: Activity,
        result: PermissionResult,
    ) {
        // Refreshes the cached permission state whatever the result.
        AppRuntimeStateCache.refresh(KEY_NOTIFICATION_PERMISSION)
        // Only a permanent denial opens the settings page. A normal denial does nothing more.
        if (result.denied.isNotEmpty() && SymphonyPermissions.isPermanentlyDenied(
                activity,
                result.denied,
            )
        ) {
            SymphonyPermissions.startSettingsActivity(activity, result.denied)
        }
        // The SDK is started whether the permission was granted or denied.
        if (!jPushInited) {
            initPush()
        }
    }

    private fun markPermissionDialogShown() {
        SpUtils.putValue(KEY_JPUSH_PREMISSION_DIALOG_SHOW, true)
    }

    private fun createRecommendApi(): SearchRecommendApi {
        val entryPoint =
            EntryPointAccessors.fromApplication(appCtx, DynaApiEntrypoint::class.java)
        return entryPoint.searchRecommendApi
    }

    /**
     * 权限说明弹窗确认后的回调
     */
    private fun onPermissionDialogConfirmed(activity: FragmentActivity) {
        requestPresmiss(activity)
        SpUtils.putValue(KEY_JPUSH_PREMISSION_DIALOG_SHOW, true)
    }

    /**
     * Maps a route URI to the click-target label for analytics, checking in order. An empty URI
     * gives the no-jump label, the path "/note/details" gives the note label, a path containing
     * "post" gives "POST", an "h5" action type gives "H5", and anything else gives an empty
     * string.
     */
    private fun getClickTarget(uri: String?): String {
        if (uri.isNullOrEmpty()) {
            return "不跳转"
        }
        val pagePath = NavigateRouterManager.getPagePath(uri)
        if (pagePath == "/note/details") {
            return "唱片笔记"
        }
        if (pagePath.contains("post")) {
            return "POST"
        }
        val actionType = NavigateRouterManager.getActionType(uri)
        if (actionType == "h5") {
            return "H5"
        }
        return ""
    }

    /**
     * True until the flag is saved. initSDK saves it before requesting, so the request runs once
     * for the stored data.
     */
    private val needShowPresDialog: Boolean
        get() {
            // 判断是否已经弹窗显示过。
            return !SpUtils.getValue(
                KEY_JPUSH_PREMISSION_DIALOG_SHOW,
                false
            )
        }

    /**
     * Empty string when nothing has been saved.
     */
    private val registrationId: String
        get() = SpUtils.getValue(KEY_JPUSH_LOCAL_REGID, "").run { this ?: "" }

    private fun handleOpenClick(intent: Intent) {
        // 处理打开应用的点击事件
        var uri = intent.getStringExtra(KEY_ROUTE_URI)
        if (!uri.isNullOrEmpty()) {
            pendingUri = uri
        }
        val traceId = intent.getStringExtra(KEY_MSG_TRACE_ID)
        if (!traceId.isNullOrEmpty()) {
            msgTraceId = traceId
        }
        // Takes the payload from the intent data URI, falling back to the "JMessageExtra" string
        // extra.
        var data =
            if (intent.data != null) {
                intent.data?.toString()
            } else {
                ""
            }
        if (data.isNullOrEmpty() && intent.extras != null) {
            data = intent.extras?.getString("JMessageExtra")
        }
        DynaLog.i("mess900age data:$data")
        if (!data.isNullOrEmpty()) {
            // runCatching swallows JSON parse errors, so a malformed payload only skips tracking.
            runCatching {
                // 处理获取到的数据
                val bundleJson = JSONObject(data)
                val msgId = bundleJson.optString(KEY_MSG_ID)
                // optString returns "" for a missing key, so payloads without msg_id are not
                // tracked.
                if (msgId.isNullOrEmpty()) {
                    return@runCatching
                }
                val nTitle = bundleJson.optString(KEY_N_TITLE)
                val nContent = bundleJson.optString(KEY_N_CONTENT)
                DynaAnalyticsUtils.trackPushClickAction(
                    AnalyticsPushInfoProperty(
                        msgId,
                        nTitle,
                        nContent,
                        getClickTarget(pendingUri),
                        pendingUri
                    )
                )
            }
        }
    }

    private fun initPush() {
        // 关闭调试日志
        JPushInterface.setDebugMode(false)
        // Set before init so that clearBadgeNumber below passes its jPushInited check.
        jPushInited = true
        // 初始化极光 SDK
        JPushInterface.init(appCtx)
        clearBadgeNumber()
        // Binds the alias now only when a registration ID is already saved and the user is logged
        // in. Otherwise onRegister or the login collector does it later.
        if (registrationId.isNotEmpty() && AccountSessionProvider.isLoginUser) {
            aliasSequence += 1
            setAlias(aliasSequence)
        }
        
        DynaLog.i("mess900age initPush")
    }

     private fun pushAliasDelete() {
        if (pushAliasDeleteDone) return
        // Marked before the call, so a failed delete is never retried.
        pushAliasDeleteDone = true
        DynaLog.i("mess900age pushAliasDelete getUserIdString:${AccountProfileProvider.userIdString}")
        MainScope().launch {
            DynaNetworkClient.safeApiCall({ recommendApi.pushAliasDelete() })
                .collect {
                    if (it is ApiResult.Success) {
                        // Reset and pre-increment bind the alias with 101. The next delaySetAlias
                        // then allows one retry at 102, and after that pushAliasDelete returns at
                        // once.
                        aliasRetryCount = 100
                        setAlias(++aliasRetryCount)
                        DynaLog.i("mess900age pushAliasDelete onSuccess getUserIdString:${AccountProfileProvider.userIdString}")
                    }
                }
        }
    }

    /**
     * 向服务端上报极光 Registration ID
     */
    private fun pushRegistry(regId: String) {
        DynaLog.i("mess900age pushRegistry regId:$regId getUserIdString:${AccountProfileProvider.userIdString}")

        MainScope().launch {
            DynaNetworkClient.safeApiCall({ recommendApi.pushRegistry(regId) })
                .collect {
                    // Errors are only logged, and success needs no handling.
                    when (it) {
                        is ApiResult.Error -> {
                            DynaLog.w("mess900age pushRegistry failed: ${it.exception.message}")
                        }
                        else -> {}
                    }
                }
        }
    }

    internal fun setAlias(sequence: Int) {
        DynaLog.i("mess900age setAlias aliasSequence:$sequence getUserIdString:${AccountProfileProvider.userIdString}")
        // The alias is the current user's id string. The sequence comes from aliasSequence or
        // aliasRetryCount.
        JPushInterface.setAlias(appCtx, sequence, AccountProfileProvider.userIdString)
    }

    private fun showPresDialog(context: FragmentActivity) {
        // 显示自定义提示弹框
        val dialog = SymphonyLineDialog.create(
            {
                onPermissionDialogConfirmed(context)
            },
            ::markPermissionDialogShown,
        )
        dialog.show(context.supportFragmentManager, "showPresDialog")
    }

    /**
     * 缓存透传参数
     */
    fun cachePassthroughParam(intent: Intent) {
        DynaLog.i("mess900age cachePassthroughParam start")
        // Both actions are handled the same way.
        if (NOTIFICATION_CLICK_ACTION == intent.action) {
            handleOpenClick(intent)
        } else {
            handleOpenClick(intent)
        }
        DynaLog.i("mess900age msgTraceId:${msgTraceId}  pendingUri:${pendingUri} ")
    }

    fun clearBadgeNumber() {
        if (!jPushInited) {
            return
        }
        JPushInterface.setBadgeNumber(appCtx, 0)
        DynaLog.i("mess900age setBadgeNumber(appCtx, 0)}")
    }

    /**
     * 延迟重新设置别名，重试次数过多时先删除服务端别名
     */
    fun delaySetAlias() {
        if (!jPushInited) {
            return
        }
        // Past the limit, the server-side alias is deleted instead of scheduling another retry.
        if (aliasRetryCount > 101) {
            pushAliasDelete()
            return
        }
        MainScope().launch {
            // Waits 8 seconds. The counter rises only after the wait, so calls made close together
            // can each pass the limit check.
            delay(8000)
            aliasRetryCount ++
            setAlias(aliasRetryCount)
            DynaLog.i("mess900age delaySetAlias aliasRetryCount:$aliasRetryCount getUserIdString:${AccountProfileProvider.userIdString}")
        }
    }

    /**
     * 初始化极光 SDK
     */
    fun initSDK(context: FragmentActivity) {
        if (jPushInited) {
            return
        }
        // A granted permission starts the SDK at once. The first time without it, the flag is
        // saved and the permission requested, and the result handler starts the SDK. Later calls
        // start the SDK without asking.
        if (SymphonyPermissions.isGranted(context, SymphonyPermission.Notifications)) {
            initPush()
            return
        }
        if (needShowPresDialog) {
            SpUtils.putValue(KEY_JPUSH_PREMISSION_DIALOG_SHOW, true)
            requestPresmiss(context)
        } else {
            initPush()
        }
    }

    /**
     * 保存并上报极光 registration ID
     */
    fun onRegister(regId: String) {
        // Tracks and saves every ID. The server report and the alias binding also need the SDK
        // started and a logged-in user.
        DynaAnalyticsUtils.trackPushRegId(regId)
        SpUtils.putValue(KEY_JPUSH_LOCAL_REGID, regId)
        DynaLog.i("mess900age onRegister jPushInited:${jPushInited} AccountSessionProvider.isLoginUser:${AccountSessionProvider.isLoginUser}")
        if (jPushInited && AccountSessionProvider.isLoginUser) {
            pushRegistry(regId)
            aliasSequence += 1
            setAlias(aliasSequence)
        }
    }

    /**
     * 获取并清除 msgTraceId
     */
    fun popMsgTraceId(): String? {
        // The value is returned once, and later calls get null until a new click stores one.
        val traceId = msgTraceId
        msgTraceId = null
        return traceId
    }

    /**
     * 获取并清除 pendingUri
     */
    fun popPendingUri(): String? {
        val uri = pendingUri
        pendingUri = null
        return uri
    }

    fun requestPresmiss(context: Activity) {
        val permission = SymphonyPermission.Notifications
        // Already granted means the SDK is started directly, with no request.
        if (SymphonyPermissions.isGranted(context, permission)) {
            if (!jPushInited) {
                initPush()
            }
            return
        }
        SymphonyPermissions.request(context, listOf(permission)) { result ->
            handlePermissionResult(context, result)
        }
    }

    /**
     * 别名绑定成功回调，记录日志
     */
    fun saveAliasSuccess() {
        DynaLog.i("mess900age saveAliasSuccess getUserIdString:${AccountProfileProvider.userIdString}")
    }

    /**
     * 判断当前的uri 是否为空
     */
    fun uriIsNull(): Boolean {
        val uri = pendingUri
        // True for both null and empty.
        return uri.isNullOrEmpty()
    }
}
