/*
 * Reacts to foreground and background transitions of the lifecycle owner it observes. On start it
 * marks the app as foreground in two shared flags and reconnects speakers. It restarts the player
 * foreground service only while audio focus is held, then clears the push badge and refreshes
 * cached runtime state. On stop it clears the flags and stops speaker syncing. It tears down the
 * player service and audio focus only when neither the speaker nor local playback is playing. On
 * pause it pauses video playback.
 */
package com.solnodex.symphony.helper

import android.content.Intent
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.fenvevia.solnodex_app.music.audiofocus.AudioFocusHelper
import com.fenvevia.solnodex_app.music.player.MusicPlayManager
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.system.AppRuntimeStateCache
import com.solnodex.symphony.MainApp
import com.solnodex.symphony.common.utils.AppStateHelper
import com.solnodex.symphony.jpush.JPushHelper
import com.solnodex.symphony.player.PlayerService
import com.solnodex.symphony.speaker.manage.SpeakerManager
import javax.inject.Inject
import javax.inject.Singleton
import splitties.init.appCtx
import com.shuyu.gsyvideoplayer.GSYVideoManager

@Singleton
class AppLifecycleObserver @Inject constructor(
    private val speakerManager: SpeakerManager
): DefaultLifecycleObserver {

    override fun onStart(owner: LifecycleOwner) {
        // Both foreground flags are updated together here, and onStop clears the same pair in the
        // same order.
        MainApp.isAppForeground.value = true
        AppStateHelper.isAppForeground = true
        super.onStart(owner)
        DynaLog.e("app lifecycle onStart")
        // app回到前台后，检查音箱蓝牙连接状态,如果未连接，在后台尝试重新连接
        speakerManager.reconnectSpeakers()

        // A null LiveData value counts as no focus, so the service is not restarted in that case.
        if (AudioFocusHelper.hasFocusLiveData.value == true) {  // 持有焦点才需要启动
            DynaLog.d("App is foreground now, restart foreground service.")
            PlayerService.startForeground()
        }

        // 清除推送角标
        JPushHelper.clearBadgeNumber()
        TimedCleanPlaylistHelper.init()
        // 批量刷新 App 运行时状态
        AppRuntimeStateCache.refreshAll()
    }

    /**
     * App切入后台时，停止同步音箱状态
     */
    override fun onStop(owner: LifecycleOwner) {
        MainApp.isAppForeground.value = false
        AppStateHelper.isAppForeground = false
        super.onStop(owner)
        DynaLog.e("app lifecycle onStop")
        speakerManager.stopSyncSpeakers()
        // A missing controller is treated as not playing, so the service is stopped and focus
        // released if local playback is also idle.
        val controller = speakerManager.currentSpeakerController
        // 判断当前音箱及本机均未播放，则停止服务及释放焦点
        if ((controller == null ||!controller.playingStatus.value) && !MusicPlayManager.isPlaying()) {
            // 停止服务
            val stopIntent = Intent(appCtx, PlayerService::class.java)
            appCtx.stopService(stopIntent)
            // 释放焦点
            AudioFocusHelper.abandonAudioFocus(null)
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        GSYVideoManager.onPause()
    }

    /**
     * onCreate, onResume and onDestroy only forward to the default implementations.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }
}
