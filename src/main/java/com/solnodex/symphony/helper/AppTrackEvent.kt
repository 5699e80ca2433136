/*
 * Defines a closed set of analytics events, each with an event id and extra key/value pairs, and
 * reports them through MobclickAgent. track() launches on trackCoroutineScope, builds the
 * parameters with getTrackParams() under a 10-second limit, and drops the event if that fails or
 * runs out of time. getTrackParams() layers common device and account fields, then the event's own
 * args, then playback fields for AppTrackEventPlayable events, then source fields for
 * AppTrackSourceEvent events. Playable events whose needTrackNextEcho() returns true suspend until
 * playback moves on before they read playback fields.
 */
package com.solnodex.symphony.helper

import android.os.Build
import com.fenvevia.solnodex_app.music.player.MusicPlayManager
import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.common.account.profile.AccountProfileProvider
import com.solnodex.symphony.common.database.speaker.entity.SpeakerModel
import com.solnodex.symphony.common.utils.DeviceUtils
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import splitties.init.appCtx
import unnamed.AppVersionInfo

sealed class AppTrackEvent(
    private val eventId: String,
    private val args: Array<Pair<String, Any?>>,
) {

    /**
     * Keys are written in a fixed order, so a later put replaces an earlier one: args override the
     * common fields, and playable and source fields override args. The function suspends only in
     * the waiting branch below.
     */
    suspend fun getTrackParams() = mutableMapOf<String, Any?>().apply {
        put("dn_mobile_userID_mobile", AccountProfileProvider.userId) // 用户ID
        put("dn_mobile_resolution_mobile", DeviceUtils.getScreenSize())  // 手机尺寸
        put("dn_mobile_channel_mobile", "dynaWeb")  // 渠道
        put("dn_mobile_brand_mobile", Build.BRAND)  //手机品牌
        put("dn_mobile_device_type_mobile", Build.MODEL) // 手机机型
        put("dn_mobile_device_id", DeviceUtils.getDeviceId()) //手机唯一标识
        put("dn_mobile_network", DeviceUtils.getNetworkType())//当前网络
        put("dn_mobile_ip", DeviceUtils.getIpString())//手机 IP
        put("dn_mobile_timestamp", System.currentTimeMillis()) // 时间戳
        put("dn_mobile_system_version","Android${Build.VERSION.RELEASE}(${Build.VERSION.SDK_INT})") // 系统版本
        put("dn_mobile_app_version", "2.5.71") // 应用版本号
        put("dn_mobile_app_number", AppVersionInfo.VERSION) // 应用版本序号
        put("dn_mobile_OS","Android") // 操作系统

        putAll(args)

        // Inside apply, plain this is the map, so the event itself must be reached as
        // this@AppTrackEvent.
        if (this@AppTrackEvent is AppTrackEventPlayable) {
            if (!this@AppTrackEvent.needTrackNextEcho()) {
                putAll(getPlayableTrackEvent())
            } else {
                DynaLog.d("trackEvent $eventId 需要等待播放开始后继续打点, 开始等待")
                // With no speaker controller, the wait is on the local player's status flow for
                // PLAY_START; otherwise it watches the speaker's metadata for a track change.
                val speakerController = speakerManager.currentSpeakerController
                if (speakerController == null) {
                    MusicPlayManager.playerStatusEventFlow
                        .first { it == MusicPlayManager.PlayerStatusEvent.PLAY_START }
                } else {
                    // The path is captured before first so that it is the baseline. For example,
                    // if trackPath is "a" when clicked, emissions still carrying "a" are skipped
                    // and the wait ends on the first one carrying "b". If the path never changes,
                    // the wait lasts until track()'s 10-second limit drops the event.
                    val playMetadata = speakerController.playMetadata.value
                    speakerController.playMetadata.first { value ->
                        value.trackPath != playMetadata.trackPath
                    }
                }
                DynaLog.d("trackEvent $eventId 等待播放器开始播放 done，开始获取打点参数 ")
                putAll(getPlayableTrackEvent())
            }
        }
        // Source fields go in last, after any playback fields.
        if (this@AppTrackEvent is AppTrackSourceEvent) {
            putAll(getEventSourceTrackParams())
        }
    }

    /**
     * Returns immediately; the parameters are gathered and sent later on trackCoroutineScope.
     */
    fun track() {
        trackCoroutineScope.launch {
            // Both outcomes yield null here. A timeout returns null, and a thrown exception is
            // logged and turned into null. The timeout's own cancellation exception is also an
            // Exception, so the catch logs it as an error too.
            val trackParams = withTimeoutOrNull(10_000) {
                try {
                    getTrackParams()
                } catch (e: Exception) {
                    DynaLog.e("trackEvent 错误", e)
                    null
                }
            }
            if (trackParams == null) {
                DynaLog.d("trackEvent 获取打点参数超时，跳过打点 $eventId")
                return@launch
            }
            DynaLog.d("trackEvent eventId=$eventId, trackParams=$trackParams")
            // Only reached with a complete map; the event id selects the analytics event and the
            // map becomes its attributes.
            MobclickAgent.onEventObject(appCtx, eventId, trackParams)
        }
    }

    /**
     * Events built with emptyArray() report only the common fields.
     */
    data object AppStart : AppTrackEvent("app_activity", emptyArray())
    data object LoginClicked : AppTrackEvent("click_login_mobile", emptyArray())
    data object SendSmsClicked : AppTrackEvent("click_login_vertification", emptyArray())
    data object ResendSmsClicked : AppTrackEvent("click_login_retry", emptyArray())
    data object LoginSuccess : AppTrackEvent("login_succ_mobile", emptyArray())
    data object LoginFailure : AppTrackEvent("login_fail_mobile", emptyArray())
    data object ChannelChangeTab : AppTrackEvent("radio_channel_select", emptyArray())
    data object ClassificationChange : AppTrackEvent("radio_music_mood_select", emptyArray())
    data object ClassificationShuffleClicked :
        AppTrackEvent("radio_music_shuffle", emptyArray())

    data object AddSpeakerClicked : AppTrackEvent("click_scan_add", emptyArray())
    /**
     * Adds the speaker's model string under dn_mobile_speaker_model on top of the common fields.
     */
    class SelectSpeaker(speakerModel: SpeakerModel) :
        AppTrackEvent("hardware_select", arrayOf(
            "dn_mobile_speaker_model" to speakerModel.toModelString()
        ))

    class SpeakerSetSuccess(speakerModel: SpeakerModel) :
        AppTrackEvent("hardware_netset_succ", arrayOf(
            "dn_mobile_speaker_model" to speakerModel.toModelString()
        ))

    /**
     * Player events implement both interfaces, so they carry playback fields and source fields
     * taken via playerContainer.
     */
    class PlayerPreviousClicked(override val playerContainer: PlayerContainer) :
        AppTrackEvent("click_player_previous", emptyArray()), AppTrackEventPlayable,
        PlayerTrackSourceEvent

    class PlayerPauseClicked(override val playerContainer: PlayerContainer) :
        AppTrackEvent("click_pause_btn", emptyArray()), AppTrackEventPlayable,
        PlayerTrackSourceEvent

    class PlayerPlayClicked(override val playerContainer: PlayerContainer) :
        AppTrackEvent("click_play_audio", emptyArray()), AppTrackEventPlayable,
        PlayerTrackSourceEvent {
        /**
         * This is the only event shown that overrides needTrackNextEcho() to true, so play clicks
         * are reported only after the new track starts or the wait times out.
         */
        override fun needTrackNextEcho() = true
    }

    class PlayerNextClicked(override val playerContainer: PlayerContainer) :
        AppTrackEvent("click_player_next", emptyArray()), AppTrackEventPlayable,
        PlayerTrackSourceEvent

    class OnPlayStart(override val playerContainer: PlayerContainer) :
        AppTrackEvent("player_play", emptyArray()), AppTrackEventPlayable, PlayerTrackSourceEvent

    class OnPlayComplete(override val playerContainer: PlayerContainer) :
        AppTrackEvent("player_play_complete", emptyArray()), AppTrackEventPlayable,
        PlayerTrackSourceEvent

    class OnPlayStop(override val playerContainer: PlayerContainer) :
        AppTrackEvent("player_stop", emptyArray()), AppTrackEventPlayable, PlayerTrackSourceEvent

    data object PlayerPlaylistClicked :
        AppTrackEvent("click_player_list", emptyArray())

    data object RecordClicked : AppTrackEvent("click_record", emptyArray())
    data object CollectionClicked : AppTrackEvent("click_collection", emptyArray())

    /**
     * Playable but not a source event, so it gets playback fields without source fields.
     */
    data object PresetAddSuccess :
        AppTrackEvent("presupposition_add_succ", emptyArray()), AppTrackEventPlayable

    data object SpeakerNameChanged :
        AppTrackEvent("loudspeaker_name-edit_succ", emptyArray())

    data object UserNameChanged :
        AppTrackEvent("username_edit_succ", emptyArray())

    data object SuggestionPublishFinish :
        AppTrackEvent("suggestion_publish_succ", emptyArray())
}
