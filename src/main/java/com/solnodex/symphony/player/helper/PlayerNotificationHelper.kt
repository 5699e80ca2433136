/*
 * Builds, posts and cancels the one playback notification, always under ID 1 on one channel. A
 * builder configured once when the object initializes is shared by every call. setMediaSession
 * adds a MediaStyle bound to the session token. updateNotificationShowStatus either cancels, or
 * registers the channel, fills title, text and large icon from new or cached NotificationInfo,
 * then builds and posts; only notifications built after setMediaSession carry the media style.
 */
package com.solnodex.symphony.player.helper

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Color
import android.media.AudioManager
import android.os.Build
import android.support.v4.media.session.MediaSessionCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.ifEmpty
import com.solnodex.symphony.R
import com.solnodex.symphony.welcome.SplashActivity
import splitties.init.appCtx

object PlayerNotificationHelper {
    const val MEDIA_SESSION_TAG = "media_session"
    //播放通知渠道id
    private const val PLAYBACK_NOTIFICATION_CHANNEL_ID = "solnodex_audio_player"
    //通知id
    const val PLAYBACK_NOTIFICATION_ID = 1

    /**
     * Mutable and reused by every update, so anything set on it, such as the style or large icon,
     * carries into later notifications until set again.
     */
    private val notificationBuilder: NotificationCompat.Builder =
        NotificationCompat.Builder(appCtx, PLAYBACK_NOTIFICATION_CHANNEL_ID)
            //设置通知栏图标
            .setSmallIcon(R.drawable.ic_notification_small)
            //是否允许着色
            .setColorized(true)
            //着色颜色
            .setColor(Color.parseColor("#050C1A"))
            //点击通知打开启动页
            .apply {
                // CLEAR_TOP with SINGLE_TOP lets an existing SplashActivity at the top receive the
                // tap, and NEW_TASK is needed because the application context is not an activity.
                val notificationIntent = Intent(appCtx, SplashActivity::class.java)
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                notificationIntent.action = Intent.ACTION_VIEW
                notificationIntent.putExtra("extra_notification", true)
                // With request code 0 and FLAG_UPDATE_CURRENT, a matching PendingIntent gets its
                // extras replaced; Android 12 and later require a mutability flag.
                val contentPendingIntent = PendingIntent.getActivity(
                    appCtx, 0, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                setContentIntent(contentPendingIntent)
            }
            //设置通知优先级
            .setPriority(NotificationCompat.PRIORITY_LOW)
            //锁屏显示控制，VISIBILITY_PUBLIC完全显示，VISIBILITY_PRIVATE显示简洁版内容，VISIBILITY_SECRET不显示任何内容
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            //设置静音
            .setSound(null, AudioManager.STREAM_MUSIC)

    /**
     * 锁屏界面通知媒体播放控制的session
     */
    fun setMediaSession(mediaSession: MediaSessionCompat) {
        // Replaces any previous style on the shared builder, so a later call rebinds notifications
        // to the new session.
        notificationBuilder.setStyle(
            androidx.media.app.NotificationCompat.MediaStyle()
                .setMediaSession(mediaSession.sessionToken)
        )
    }

    /**
     * Last data shown; a hide call leaves it in place.
     */
    private var notificationInfoCache: NotificationInfo? = null

    /**
     * @param show 是否展示
     * @param data NotificationInfo，为空时使用上次缓存的数据
     * @return Notification?
     */
    fun updateNotificationShowStatus(show: Boolean, data: NotificationInfo? = null): Notification? {
        DynaLog.d("updateNotificationShowStatus = $show, data=$data")
        val localNotificationManager = NotificationManagerCompat.from(appCtx)
        if (!show) {
            //取消通知
            localNotificationManager.cancel(PLAYBACK_NOTIFICATION_ID)
            return null
        }
        // Example: show = true with no data reposts the cached info; passing data replaces the
        // cache.
        val newData = data ?: notificationInfoCache
        notificationInfoCache = newData
        //android 8.0以上通知适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0 and later need a channel; re-creating an existing ID keeps the user's
            // importance and sound settings, so it can repeat on each update.
            val channel = NotificationChannel(
                PLAYBACK_NOTIFICATION_CHANNEL_ID,
                "音乐播放器",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            channel.description = "如需后台播放和系统控制播放请保持开启"
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            channel.enableLights(false)
            channel.enableVibration(false)
            channel.setShowBadge(false)
            channel.setSound(null, null)
            ContextCompat.getSystemService(appCtx, NotificationManager::class.java)
                ?.createNotificationChannel(channel)
        }

        val title = newData?.title.ifEmpty("UNHEARD")
        val content = newData?.content ?: ""
        val largeIcon = newData?.icon
        // The large icon is always set, so a track without one clears the previous icon on the
        // shared builder.
        val notification = notificationBuilder
            .apply { setLargeIcon(largeIcon) }
            .setContentTitle(title)
            .setContentText(content)
            .build()
        // Reusing the same ID replaces the shown notification instead of adding another.
        localNotificationManager.notify(PLAYBACK_NOTIFICATION_ID, notification)
        return notification
    }
}
