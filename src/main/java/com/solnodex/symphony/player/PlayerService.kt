/*
 * A started, unbound service that keeps playback in the foreground. Callers use the companion
 * functions, which send a start intent carrying one of two boolean extras. onStartCommand reads
 * the start extra first, so an intent carrying both is handled as a start. A start promotes the
 * service to the foreground with the notification from PlayerNotificationHelper; a stop leaves the
 * foreground state. Either way the command is logged and START_STICKY is returned.
 */
package com.solnodex.symphony.player

import android.content.Intent
import android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
import android.os.Build
import android.os.IBinder
import com.solnodex.infra.log.DynaLog
import com.solnodex.lib.permission.SymphonyPermission
import com.solnodex.lib.permission.SymphonyPermissions
import com.solnodex.symphony.player.helper.MediaSessionHelper
import com.solnodex.symphony.player.helper.PlayerNotificationHelper
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import splitties.init.appCtx

@AndroidEntryPoint
class PlayerService : Hilt_PlayerService() {

    @Inject lateinit var mediaSessionHelper: MediaSessionHelper

    companion object {

        private const val KEY_IS_START_FOREGROUND = "startForeground"
        private const val KEY_IS_STOP_FOREGROUND = "stopForeground"

        /**
         * startService can throw, for example when the app may not start services from the
         * background. The failure is only printed, so the caller gets no signal.
         */
        fun startForeground() {
            DynaLog.d("PlayerService startForeground()")
            val intent = Intent(appCtx, PlayerService::class.java)
            intent.putExtra(KEY_IS_START_FOREGROUND, true)
            try {
                appCtx.startService(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Takes the same path as startForeground but with the stop key, and logs nothing.
         */
        fun stopForeground() {
            val intent = Intent(appCtx, PlayerService::class.java)
            intent.putExtra(KEY_IS_STOP_FOREGROUND, true)
            try {
                appCtx.startService(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * True from onCreate to onDestroy; it is read only by the log line in onStartCommand.
     */
    private var isServiceStarted: Boolean = false

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        isServiceStarted = true
        DynaLog.d("PlayerService onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        isServiceStarted = false
        DynaLog.d("PlayerService onDestroy")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        if (intent?.getBooleanExtra(KEY_IS_START_FOREGROUND, false) == true) {
            // If the helper returns no notification, the service is not promoted and nothing else
            // happens.
            PlayerNotificationHelper.updateNotificationShowStatus(true)?.let { notification ->
                try {
                    // From Q onward the media playback type is passed. The constant id 1 means
                    // repeated starts post to the same notification slot.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        startForeground(
                            1,
                            notification,
                            FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
                        )
                    } else {
                        startForeground(1, notification)
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else if (intent?.getBooleanExtra(KEY_IS_STOP_FOREGROUND, false) == true) {
            try {
                // STOP_FOREGROUND_DETACH leaves the notification showing but no longer tied to the
                // service.
                stopForeground(STOP_FOREGROUND_DETACH)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val hasPermission = SymphonyPermissions.isGranted(this, SymphonyPermission.Notifications)
        DynaLog.d("PlayerService onStartCommand. isServiceStarted: $isServiceStarted, hasPermission: $hasPermission, startId: $startId, flags: $flags, intent: ${intent?.extras}")
        // After a sticky restart the system delivers a null intent, so neither branch above runs.
        return START_STICKY
    }
}
