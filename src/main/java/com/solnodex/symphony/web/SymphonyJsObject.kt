/*
 * Exposes native functions to the page's JavaScript through @JavascriptInterface. Each method
 * takes a JSON string and parses it with Gson. It then forwards a typed request to the
 * SymphonyJsBridgeHost, calls an app-wide helper (player, settings, analytics, note counts, follow
 * status), or answers through host.loadJs using a callback name taken from the payload. The host
 * is held weakly: calls that need it read it at call time and do nothing once it is gone. Two
 * long-lived subscriptions, for playback info and note state, run in the host's bridge scope. A
 * new request replaces the old subscription, and release cancels both. Most methods catch
 * exceptions and log them, so malformed input only produces a log line.
 */
package com.solnodex.symphony.web

import android.graphics.Color
import android.os.Build
import android.webkit.JavascriptInterface
import com.solnodex.analytics.DynaAnalyticsUtils
import com.solnodex.common.ui.dialog.DynaDialogHelper
import com.solnodex.common.ui.titlebar.DynaTitleBarConfig
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.dpInt
import com.solnodex.infra.tool.extensions.toJson
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.common.account.session.AccountSessionProvider
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.DiscogsImportStatusInfo
import com.solnodex.symphony.common.manager.TokenManager
import com.solnodex.symphony.common.manager.UserController
import com.solnodex.symphony.common.utils.DeviceUtils
import com.solnodex.symphony.communication.DynMethodChannel
import com.solnodex.symphony.communication.DynMethodNames
import com.solnodex.symphony.follow.FollowStatusManager
import com.solnodex.symphony.helper.PlayMusicHelper
import com.solnodex.symphony.helper.PlayerHelper
import com.solnodex.symphony.helper.UserSettingHelper
import com.solnodex.symphony.note.helper.NoteNumberChangeOrigin
import com.solnodex.symphony.note.helper.NoteNumberHelper
import com.solnodex.symphony.record.helper.ReleaseCreationHelper
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.gyf.immersionbar.ImmersionBar
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import splitties.init.appCtx
import com.solnodex.symphony.note.helper.NoteNumberChangeEntity
import unnamed.AppVersionInfo

class SymphonyJsObject(host: SymphonyJsBridgeHost) {

    /**
     * Payload used by methods that answer later. methodName is the JavaScript function name passed
     * to host.loadJs along with the result.
     */
    data class CallbackParams(
        @SerializedName("methodName")
        val methodName: String?
    )

    /**
     * Used as the alert's confirmAction. Its methodName is passed to host.loadJs when the confirm
     * button is pressed.
     */
    data class MethodInfoEntity(
        @SerializedName("methodName")
        val methodName: String?
    )

    data class AlertParam(
        @SerializedName("title")
        val title: String?,
        @SerializedName("message")
        val message: String?,
        @SerializedName("confirmText")
        val confirmText: String?,
        @SerializedName("confirmAction")
        val confirmAction: MethodInfoEntity?
    )

    /**
     * visibleState is a string. Only "1" and "0" have an effect, and any other value is ignored.
     */
    data class ControlBottomBarParam(
        @SerializedName("visibleState")
        val visibleState: String?
    )

    data class TitleBarVisibleStateParam(
        @SerializedName("isHide")
        val isHide: String?
    )

    /**
     * Sent on each playback update. The track fields come from the playing echo info flow. The
     * album fields and isPlaying come from the album info flow. allowMobileNetPlay comes from the
     * non-Wi-Fi play setting.
     */
    data class PlaybackInfoCallbackEntity(
        @SerializedName("trackContentType")
        val trackContentType: Int?,
        @SerializedName("trackEchoId")
        val trackEchoId: Long?,
        @SerializedName("albumContentType")
        val albumContentType: Int?,
        @SerializedName("albumEchoId")
        val albumEchoId: Long?,
        @SerializedName("isPlaying")
        val isPlaying: Boolean?,
        @SerializedName("allowMobileNetPlay")
        val allowMobileNetPlay: Boolean?
    )

    /**
     * eventName and properties go straight to DynaAnalyticsUtils.trackManual. properties may be
     * null.
     */
    data class SensorTrackParams(
        @SerializedName("eventName")
        val eventName: String,
        @SerializedName("properties")
        val properties: Map<String, Any>?
    )

    data class SensorsReferParam(
        @SerializedName("refer")
        val refer: String?
    )

    /**
     * Only storeId is checked. isFollow is forwarded even when null.
     */
    data class StoreFollowStatusParam(
        @SerializedName("storeId")
        val storeId: String?,
        @SerializedName("isFollow")
        val isFollow: Boolean?
    )

    /**
     * Both fields are required by syncUserFollowStatus. relationStatus is passed to
     * FollowStatusManager unchanged.
     */
    data class UserFollowStatusParam(
        @SerializedName("uid")
        val uid: String?,
        @SerializedName("relationStatus")
        val relationStatus: Int?
    )

    /**
     * The host is held only weakly. The getter returns null once it has been collected, and each
     * use goes through the getter so it sees the current state.
     */
    private val hostReference = WeakReference(host)
    private val host: SymphonyJsBridgeHost?
        get() = hostReference.get()

    /**
     * At most one subscription of each kind is kept here. A new request cancels the stored job
     * before launching its replacement, and release cancels both.
     */
    private var playbackInfoCallbackJob: Job? = null
    private var noteStateCallbackJob: Job? = null

    @JavascriptInterface
    fun audioPlayerAction(param: String) {
        try {
            // asJsonObject throws for a payload that is not a JSON object, and the error is logged
            // below. Only "toggle" and "pause" act; any other action, or none, does nothing.
            val jsonObject = Gson().fromJson(param, JsonElement::class.java).asJsonObject
            jsonObject?.get("action")?.asString?.let {
                when (it) {
                    "toggle" -> PlayerHelper.togglePlay()
                    "pause" -> PlayerHelper.pauseMusic()
                }
            }
        } catch (e: Exception) {
            DynaLog.e("audioPlayerAction 方法处理 H5 信息失败", e)
        }
    }

    @JavascriptInterface
    fun changeLocalConfig(param: String) {
        try {
            // Each element of the "config" array may carry allowMobileNetPlay, and each one found
            // is applied in order, so the last one wins. For example,
            // [{"allowMobileNetPlay":true},{"allowMobileNetPlay":false}] leaves mobile play off.
            Gson().fromJson(param, JsonElement::class.java).asJsonObject?.get("config")?.asJsonArray?.forEach { element ->
                element.asJsonObject?.get("allowMobileNetPlay")?.asBoolean?.let { isAllow ->
                    UserSettingHelper.setNotWifiPlayState(isAllow)
                }
            }
        } catch (e: Exception) {
            DynaLog.e("changeLocalConfig 方法处理 H5 信息失败", e)
        }
    }

    @JavascriptInterface
    fun changeTitleBarBg(param: String) {
        try {
            val jsonObject = Gson().fromJson(param, JsonElement::class.java).asJsonObject
            val hexColor = jsonObject?.get("color")?.asString
            // The color goes through Color.parseColor, for example "#1A1A1A". An unparseable
            // string throws and is logged. An empty or missing color leaves the title bar
            // unchanged.
            val colorInt = if (!hexColor.isNullOrEmpty()) {
                Color.parseColor(hexColor)
            } else {
                null
            }
            if (colorInt != null) {
                host?.changeTitleBarBg(colorInt)
            }
        } catch (e: Exception) {
            DynaLog.e("WebViewActivity: changeTitleBarBg 方法处理 H5 信息失败 param:$param", e)
        }
    }

    @JavascriptInterface
    fun changeTitleBarMask(param: String) {
        try {
            val jsonObject = Gson().fromJson(param, JsonElement::class.java).asJsonObject
            // The mask is shown only when visible is exactly "show"; any other value, or no value,
            // passes false.
            val isShow = jsonObject?.get("visible")?.asString == "show"
            val hexColor = jsonObject?.get("color")?.asString
            val colorInt = if (!hexColor.isNullOrEmpty()) {
                Color.parseColor(hexColor)
            } else {
                null
            }
            // A missing or non-numeric alpha becomes 1. A missing color is passed to the host as
            // null rather than skipping the call.
            val alpha = jsonObject?.get("alpha")?.asString?.toFloatOrNull() ?: 1f
            host?.changeTitleBarMask(isShow, colorInt, alpha)
        } catch (e: Exception) {
            DynaLog.e("WebViewActivity: changeTitleBarMask 方法处理 H5 信息失败 param:$param", e)
        }
    }

    /**
     * The payload is forwarded to the host without parsing.
     */
    @JavascriptInterface
    fun close(param: String) {
        host?.close(param)
    }

    @JavascriptInterface
    fun controlBottomBar(param: String) {
        try {
            val entity = Gson().fromJson(param, ControlBottomBarParam::class.java)
            // Only "1" and "0" call the host. Other values, or a null parse result, do nothing.
            when (entity?.visibleState) {
                "1" -> host?.controlBottomBar(true)
                "0" -> host?.controlBottomBar(false)
            }
        } catch (e: Exception) {
            DynaLog.e("controlBottomBar 方法处理 H5 信息失败", e)
        }
    }

    /**
     * The whole parsed selection is handed to the host. Only a null parse result is rejected here.
     */
    @JavascriptInterface
    fun didSelectRecordStores(param: String) {
        try {
            val entity = Gson().fromJson(param, WebRecordStoreSelectionParam::class.java)
            if (entity == null) {
                DynaLog.e("didSelectRecordStores 方法退出，$param 内容信息不全")
                return
            }
            host?.didSelectRecordStores(entity)
        } catch (e: Exception) {
            DynaLog.e("didSelectRecordStores 方法处理 H5 信息失败", e)
        }
    }

    @JavascriptInterface
    fun getDeviceInfo(param: String) {
        try {
            val entity = Gson().fromJson(param, CallbackParams::class.java)
            val callbackMethod = entity?.methodName
            // Without a callback name there is nowhere to send the reply, so the request is
            // dropped.
            if (callbackMethod.isNullOrEmpty()) {
                DynaLog.e("getDeviceInfo 方法退出，$param 内容信息不全")
                return
            }
            val statusBarHeight = ImmersionBar.getStatusBarHeight(appCtx)
            // The reply is one map sent to callbackMethod. deviceVersion is the SDK level as a
            // string, for example "34", and density is the display density factor.
            host?.loadJs(callbackMethod, mapOf(
                "density" to appCtx.resources.displayMetrics.density,
                "statusBarHeight" to statusBarHeight,
                "navigationHeight" to DynaTitleBarConfig.height.value.dpInt,
                "versionName" to "2.5.71",
                "versionCode" to AppVersionInfo.VERSION,
                "platform" to "android",
                "manufacturer" to Build.MANUFACTURER,
                "brand" to Build.BRAND,
                "model" to Build.MODEL,
                "deviceId" to DeviceUtils.getDeviceId(),
                "deviceVersion" to Build.VERSION.SDK_INT.toString()
            ))
        } catch (e: Exception) {
            DynaLog.e("getDeviceInfo 回调失败", e)
        }
    }

    /**
     * The parsed request is passed to the host even when null, and the host decides how to answer.
     */
    @JavascriptInterface
    fun getLocation(param: String) {
        try {
            val entity = Gson().fromJson(param, WebLocationParam::class.java)
            host?.getLocation(entity)
        } catch (e: Exception) {
            DynaLog.e("getLocation 方法处理 H5 信息失败", e)
        }
    }

    @JavascriptInterface
    fun getPlaybackInfoUpdate(param: String) {
        try {
            val entity = Gson().fromJson(param, CallbackParams::class.java)
            val callbackMethod = entity?.methodName
            if (callbackMethod.isNullOrEmpty()) {
                DynaLog.e("getPlaybackInfoUpdate 方法退出，$param 内容信息不全")
                return
            }
            // This local reference is the host that all later emissions call. If the host or its
            // bridge scope is already gone, nothing is subscribed.
            val host = host ?: return
            val bridgeScope = host.getBridgeScope() ?: return
            // Cancelling first makes a repeated request replace the old subscription instead of
            // adding a second one. The page is then called back only under the newest method name.
            playbackInfoCallbackJob?.cancel()
            // combine emits once all three flows have produced a value, then again whenever any of
            // them emits. The comparers drop album updates unless contentType, echoId or isPlaying
            // changed, and echo updates unless contentType or echoId changed. Updates that differ
            // only in other fields therefore never reach the page.
            playbackInfoCallbackJob = combine(
                PlayMusicHelper.currentPlayingAlbumInfoFlow.distinctUntilChanged { old, new ->
                    old.contentType == new.contentType &&
                    old.echoId == new.echoId &&
                    old.isPlaying == new.isPlaying
                },
                PlayMusicHelper.currentPlayingEchoInfoFlow.distinctUntilChanged { old, new ->
                    old.contentType == new.contentType && old.echoId == new.echoId
                },
                UserSettingHelper.notWifiPlayStateFlow
            ) { album, echo, allowMobile ->
                host.loadJs(callbackMethod, PlaybackInfoCallbackEntity(
                    echo.contentType,
                    echo.echoId,
                    album.contentType,
                    album.echoId,
                    album.isPlaying,
                    allowMobile
                ))
            }.launchIn(bridgeScope)
        } catch (e: Exception) {
            DynaLog.e("getPlaybackInfoUpdate 回调失败", e)
        }
    }

    /**
     * Answers synchronously with a JSON string rather than through a callback. The values are
     * token, auth cookie, login flag and user id, as the managers hold them at the moment of the
     * call.
     */
    @JavascriptInterface
    fun getUserAuthInfo(): String {
        val provider = AccountSessionProvider
        return mapOf(
            "token" to TokenManager.getTokenString(),
            "auth_cookie" to provider.authCookieStateFlow.value,
            "isLogin" to provider.isLoginUser,
            "uid" to UserController.getUserIdString()
        ).toJson()
    }

    /**
     * Returns false once the host is gone.
     */
    @JavascriptInterface
    fun isOrientationLocked(): Boolean {
        return host?.isOrientationLocked() ?: false
    }

    /**
     * Only logs the payload, so minibar requests from the page have no effect.
     */
    @JavascriptInterface
    fun minibarAction(param: String) {
        DynaLog.d("SymphonyJsObject minibarAction ignored, param=$param")
    }

    @JavascriptInterface
    fun observeNoteStateChange(param: String) {
        try {
            val entity = Gson().fromJson(param, WebNoteStateObserveParam::class.java)
            // The name is trimmed before the emptiness check, so a blank name counts as missing.
            val callbackMethod = entity?.methodName?.trim()
            if (callbackMethod.isNullOrEmpty()) {
                DynaLog.e("observeNoteStateChange 方法退出，$param 内容信息不全")
                return
            }
            val host = host ?: return
            val bridgeScope = host.getBridgeScope() ?: return
            // As the checks below use it, an empty filter means every note. Otherwise only changes
            // whose noteId is in the filter are forwarded.
            val noteIdFilter = entity.normalizedNoteIdFilter()
            noteStateCallbackJob?.cancel()
            noteStateCallbackJob = NoteNumberHelper.noteStateChangeFlow.onEach { changeSet ->
                // 忽略由 H5 自身触发的变更
                if (changeSet.origin == NoteNumberChangeOrigin.H5) {
                    // syncNoteNumber writes with origin H5. Without this check, the page would be
                    // sent back its own update.
                    return@onEach
                }
                val changes = changeSet.changes
                    .asSequence()
                    .filter { change -> noteIdFilter.isEmpty() || change.noteId in noteIdFilter }
                    .map { change -> change.toWebNoteNumberChange() }
                    .toList()
                // An empty deletedNoteId means nothing was deleted. A deleted id outside the
                // filter is also turned into "". For example, with filter {"a"} a deletion of "b"
                // is dropped.
                val deletedNoteId = changeSet.deletedNoteId
                    .takeIf { it.isNotEmpty() }
                    ?.takeIf { noteIdFilter.isEmpty() || it in noteIdFilter }
                    .orEmpty()
                // Nothing is sent when both the filtered changes and the deletion are empty, so a
                // page watching one note only hears about that note.
                if (changes.isNotEmpty() || deletedNoteId.isNotEmpty()) {
                    host.loadJs(
                        callbackMethod,
                        WebNoteStateChangeCallback(
                            requestId = entity.requestId,
                            changes = changes,
                            deletedNoteId = deletedNoteId,
                        )
                    )
                }
            }.launchIn(bridgeScope)
        } catch (e: Exception) {
            DynaLog.e("observeNoteStateChange 方法处理 H5 信息失败", e)
        }
    }

    @JavascriptInterface
    fun openMapNavigation(param: String) {
        try {
            val entity = Gson().fromJson(param, WebMapNavigationParam::class.java)
            host?.openMapNavigation(entity)
        } catch (e: Exception) {
            DynaLog.e("openMapNavigation 方法处理 H5 信息失败", e)
        }
    }

    @JavascriptInterface
    fun publishNote(param: String) {
        try {
            // toInput can yield null when the record store details are incomplete. In that case
            // nothing is published.
            val entity = Gson().fromJson(param, WebPublishNoteParam::class.java)?.toInput()
            if (entity == null) {
                DynaLog.e("publishNote 方法退出，$param 唱片店信息不全")
                return
            }
            host?.publishNote(entity)
        } catch (e: Exception) {
            DynaLog.e("publishNote 方法处理 H5 信息失败", e)
        }
    }

    /**
     * Not exposed to JavaScript. Cancels both subscriptions and clears their fields, so a later
     * observe call starts fresh. Calling it twice has no further effect.
     */
    fun release() {
        playbackInfoCallbackJob?.cancel()
        playbackInfoCallbackJob = null
        noteStateCallbackJob?.cancel()
        noteStateCallbackJob = null
    }

    @JavascriptInterface
    fun requestContainerStatus(param: String) {
        try {
            val jsonObject = Gson().fromJson(param, JsonElement::class.java).asJsonObject
            val status = jsonObject?.get("status")?.asInt
            // 0 leaves fullscreen, 1 enters default fullscreen, and 2 and 3 enter left and right
            // landscape. A missing status or any other number is ignored. A non-numeric status
            // makes asInt throw, and the error is logged.
            when (status) {
                0 -> host?.setFullScreenStatus(false)
                1 -> host?.setFullScreenStatus(true, ContainerOrientation.DEFAULT_FULLSCREEN)
                2 -> host?.setFullScreenStatus(true, ContainerOrientation.LEFT_LANDSCAPE)  // 左横屏全屏
                3 -> host?.setFullScreenStatus(true, ContainerOrientation.RIGHT_LANDSCAPE)  // 右横屏全屏
                else -> {}  // 不处理
            }
        } catch (e: Exception) {
            DynaLog.e("requestContainerStatus 方法处理 H5 信息失败", e)
        }
    }

    @JavascriptInterface
    fun sensorTrack(param: String) {
        try {
            val entity = Gson().fromJson(param, SensorTrackParams::class.java)
            // Properties may be null and are passed through unchanged.
            DynaAnalyticsUtils.trackManual(entity.eventName, entity.properties)
        } catch (e: Exception) {
            DynaLog.e("sensorTrack 方法处理 H5 信息失败", e)
        }
    }

    @JavascriptInterface
    fun setFullScreenStatus(param: String) {
        try {
            val jsonObject = Gson().fromJson(param, JsonElement::class.java).asJsonObject
            // Unlike requestContainerStatus, this method takes a boolean status and calls the
            // host's single-argument form. A missing status does nothing.
            val isShow = jsonObject?.get("status")?.asBoolean
            if (isShow != null) {
                host?.setFullScreenStatus(isShow)
            }
        } catch (e: Exception) {
            DynaLog.e("setFullScreenStatus 方法处理 H5 信息失败", e)
        }
    }

    @JavascriptInterface
    fun setLocalDraftStatus(param: String) {
        // Parsing happens before the try and cannot throw. Anything but a JSON object with a
        // boolean status yields null; for example, {"status":"true"} is rejected.
        val status = parseLocalDraftStatus(param)
        if (status == null) {
            DynaLog.e("setLocalDraftStatus 方法处理 H5 信息失败：参数格式无效")
            return
        }
        try {
            ReleaseCreationHelper.setLocalDraftStatus(status)
        } catch (e: Exception) {
            DynaLog.e("setLocalDraftStatus 方法处理 H5 信息失败", e)
        }
    }

    @JavascriptInterface
    fun setSensorsRefer(param: String) {
        try {
            val entity = Gson().fromJson(param, SensorsReferParam::class.java)
            // Trimmed first, so a whitespace-only refer counts as missing.
            val refer = entity.refer?.trim()
            if (refer.isNullOrEmpty()) {
                DynaLog.e("setSensorsRefer 方法退出，$param refer 信息不全")
                return
            }
            host?.setSensorsRefer(refer)
        } catch (e: Exception) {
            DynaLog.e("setSensorsRefer 方法处理 H5 信息失败", e)
        }
    }

    @JavascriptInterface
    fun setTitleBarVisibleState(param: String) {
        try {
            val entity = Gson().fromJson(param, TitleBarVisibleStateParam::class.java)
            // isHide "1" passes true and "0" passes false. Other values are ignored.
            when (entity?.isHide) {
                "1" -> host?.setTitleBarVisibleState(true)
                "0" -> host?.setTitleBarVisibleState(false)
            }
        } catch (e: Exception) {
            DynaLog.e("setTitleBarVisibleState 方法处理 H5 信息失败", e)
        }
    }

    @JavascriptInterface
    fun setTopShareButton(param: String) {
        try {
            val entity = Gson().fromJson(param, WebTopShareButtonParam::class.java)
            // The parsed button settings go to the host as they are, including null.
            host?.setTopShareButton(entity)
        } catch (e: Exception) {
            DynaLog.e("setTopShareButton 方法处理 H5 信息失败", e)
        }
    }

    @JavascriptInterface
    fun showAlert(param: String) {
        try {
            val entity = Gson().fromJson(param, AlertParam::class.java)
            // A title or a message is required; an alert with neither is dropped. Missing texts
            // become empty strings, and the confirm label defaults to "确定".
            if (entity.title.isNullOrEmpty() && entity.message.isNullOrEmpty()) {
                DynaLog.e("showAlert 方法退出，$entity 内容信息不全")
                return
            }
            val host = host ?: return
            // JavaScript interface methods run off the main thread, so the dialog is built and
            // shown on Dispatchers.Main inside the bridge scope. With no scope, nothing is shown.
            host.getBridgeScope()?.launch(Dispatchers.Main) {
                val dialog = DynaDialogHelper.createAlertDialog(
                    title = entity.title.orEmpty(),
                    message = entity.message.orEmpty(),
                    confirmText = entity.confirmText ?: "确定",
                    onConfirm = {
                        entity.confirmAction?.methodName?.let {
                            // Without a confirmAction name, confirming calls nothing back into the
                            // page.
                            host.loadJs(it)
                        }
                    }
                )
                // If the host has no fragment manager by the time the coroutine runs, the dialog
                // is not shown.
                dialog.show(host.getBridgeFragmentManager() ?: return@launch, "webAlert")
            }
        } catch (e: Exception) {
            DynaLog.e("showAlert 方法处理 H5 信息失败", e)
        }
    }

    @JavascriptInterface
    fun showBottomBar(param: String) {
        try {
            val entity = Gson().fromJson(param, BottomBarParam::class.java)
            // Order matters. barType "2" always triggers the top share button, whatever
            // showBottomBar says. Only barType "1" together with showBottomBar "1" shows the bar,
            // and everything else hides it; for example, {"showBottomBar":"1","barType":"3"} hides
            // it.
            when {
                entity.barType == "2" -> host?.triggerTopShareButtonClick()
                entity.showBottomBar == "1" && entity.barType == "1" -> host?.showBottomBar(entity)
                else -> host?.hideBottomBar()
            }
        } catch (e: Exception) {
            DynaLog.e("showBottomBar 方法处理 H5 信息失败", e)
        }
    }

    @JavascriptInterface
    fun showRecordStoreActivityShareDialog(param: String) {
        try {
            val entity = Gson().fromJson(param, WebShareParam::class.java)
            host?.showRecordStoreActivityShareDialog(entity)
        } catch (e: Exception) {
            // 失败时静默忽略
        }
    }

    @JavascriptInterface
    fun showSaveImagePanel(param: String) {
        try {
            val entity = Gson().fromJson(param, WebSaveImagePanelParam::class.java)
            // The parsed panel request goes to the host, which builds the panel.
            host?.showSaveImagePanel(entity)
        } catch (e: Exception) {
            DynaLog.e("showSaveImagePanel 方法处理 H5 信息失败", e)
        }
    }

    @JavascriptInterface
    fun showToast(message: String) {
        // The raw string is shown as the toast text, with no JSON parsing.
        DynaToast.show(message)
    }

    @JavascriptInterface
    fun showTopEndShare(param: String) {
        try {
            val entity = Gson().fromJson(param, WebShareParam::class.java)
            host?.showTopEndShare(entity)
        } catch (e: Exception) {
            DynaLog.e("showTopEndShare 方法处理 H5 信息失败", e)
        }
    }

    @JavascriptInterface
    fun switchTitleBarStyle(param: String) {
        try {
            val jsonObject = Gson().fromJson(param, JsonElement::class.java).asJsonObject
            val style = jsonObject?.get("style")?.asString
            // animate defaults to true when absent. The style counts as dark only for exactly
            // "dark". The value of the "title" key is what is passed as themeColor.
            val animate = jsonObject?.get("animate")?.asBoolean ?: true
            val themeColor = jsonObject?.get("title")?.asString
            host?.switchTitleBarStyle(style == "dark", animate, themeColor)
        } catch (e: Exception) {
            DynaLog.e("WebViewActivity: switchTitleBarStyle 方法处理 H5 信息失败 param:$param", e)
        }
    }

    @JavascriptInterface
    fun syncNoteNumber(param: String) {
        try {
            val entity = Gson().fromJson(param, WebNoteNumberSyncParam::class.java)
            val noteId = entity?.noteId?.trim()
            val likeStatus = entity?.likeStatus
            val likeCount = entity?.likeCount
            val commentCount = entity?.commentCount
            val collectStatus = entity?.collectStatus
            val totalCollect = entity?.totalCollect
            // All six fields are required; if any is missing, the update is dropped and logged.
            if (
                noteId.isNullOrEmpty()
                || likeStatus == null
                || likeCount == null
                || commentCount == null
                || collectStatus == null
                || totalCollect == null
            ) {
                DynaLog.e("syncNoteNumber 方法退出，$param 内容信息不全")
                return
            }
            // Values are clamped before storing: statuses to 0..1 and counts to at least 0. For
            // example, likeStatus 2 becomes 1 and likeCount -3 becomes 0. Origin H5 lets
            // observeNoteStateChange skip this change.
            NoteNumberHelper.changeNoteNumber(
                noteId = noteId,
                likeStatus = likeStatus.coerceIn(0, 1),
                likeCount = likeCount.coerceAtLeast(0),
                commentCount = commentCount.coerceAtLeast(0),
                collectStatus = collectStatus.coerceIn(0, 1),
                totalCollect = totalCollect.coerceAtLeast(0),
                origin = NoteNumberChangeOrigin.H5
            )
        } catch (e: Exception) {
            DynaLog.e("syncNoteNumber 方法处理 H5 信息失败", e)
        }
    }

    @JavascriptInterface
    fun syncStoreFollowStatus(param: String) {
        try {
            val entity = Gson().fromJson(param, StoreFollowStatusParam::class.java)
            val storeId = entity.storeId
            val isFollow = entity.isFollow
            if (storeId.isNullOrEmpty()) {
                DynaLog.e("syncStoreFollowStatus 方法退出，$param 内容信息不全")
                return
            }
            // Sent over the method channel instead of through the host, so it does not depend on
            // the host still being alive.
            DynMethodChannel.instance().invokeMethod(DynMethodNames.SYNC_STORE_FOLLOW_STATUS, mapOf(
                "storeId" to storeId,
                "isFollow" to isFollow
            ))
        } catch (e: Exception) {
            DynaLog.e("syncStoreFollowStatus 方法处理 H5 信息失败", e)
        }
    }

    @JavascriptInterface
    fun syncUserFollowStatus(param: String) {
        try {
            val entity = Gson().fromJson(param, UserFollowStatusParam::class.java)
            val uid = entity.uid
            val relationStatus = entity.relationStatus
            if (uid.isNullOrEmpty()) {
                DynaLog.e("syncUserFollowStatus 方法退出，$param 用户信息不全")
                return
            }
            if (relationStatus == null) {
                DynaLog.e("syncUserFollowStatus 方法退出，$param 关注状态不全")
                return
            }
            // The follow manager is updated on the main dispatcher inside the bridge scope.
            // Without a host or a scope, the update is dropped.
            host?.getBridgeScope()?.launch(Dispatchers.Main) {
                FollowStatusManager.setUserFollowStatus(uid, relationStatus)
            }
        } catch (e: Exception) {
            DynaLog.e("syncUserFollowStatus 方法处理 H5 信息失败", e)
        }
    }

    @JavascriptInterface
    fun updateDiscogsImportStatus(param: String) {
        try {
            val entity = Gson().fromJson(param, DiscogsImportStatusInfo::class.java)
            // The status is forwarded only when at least one of isImporting, percent or createTime
            // is present.
            if (entity.isImporting != null || entity.percent != null || entity.createTime != null) {
                host?.updateDiscogsImportStatus(entity)
            }
        } catch (e: Exception) {
            DynaLog.e("updateDiscogsImportStatus 方法处理 H5 信息失败", e)
        }
    }

    @JavascriptInterface
    fun uploadReleaseSuccessAction(param: String) {
        try {
            // The raw string is forwarded unparsed. The try only catches what the host itself
            // throws.
            host?.uploadReleaseSuccessAction(param)
        } catch (e: Exception) {
            DynaLog.e("WebViewActivity: uploadReleaseSuccessAction 方法处理 H5 信息失败", e)
        }
    }
}

/**
 * 用 [Gson] 解析网页传入的本地草稿状态，取出布尔类型的 status；解析失败时返回 null。
 */
fun parseLocalDraftStatus(param: String): Boolean? {
    // Returns null for malformed JSON and also for valid JSON without a boolean status, for
    // example {"status":1}.
    return runCatching {
        Gson().fromJson(param, JsonElement::class.java)
            ?.takeIf { it.isJsonObject }
            ?.asJsonObject
            ?.get("status")
            ?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isBoolean }
            ?.asBoolean
    }.getOrNull()
}

/** 将点赞/收藏变更转换为网页可消费 JSON 结构。 */
private fun NoteNumberChangeEntity.toWebNoteNumberChange(): WebNoteNumberChange {
    // Copies field by field into the web model that is sent in WebNoteStateChangeCallback.
    return WebNoteNumberChange(
        noteId = noteId,
        likeStatus = likeStatus,
        likeCount = likeCount,
        commentCount = commentCount,
        collectStatus = collectStatus,
        totalCollect = totalCollect
    )
}
