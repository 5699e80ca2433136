/*
 * Finishes a deferred fullscreen exit after layout. It does nothing if the activity is finishing
 * or destroyed, or if the fullscreen state rejects this request id with the current portrait
 * check. Otherwise it resyncs density, the status bar and the scroll position.
 */
package com.solnodex.symphony.web

import android.content.res.Configuration
import android.view.View

internal class CompleteFullscreenExitRunnable(
    private val view: View,
    private val activity: WebViewActivity,
    private val requestId: Long
) : Runnable {
    override fun run() {
        if (activity.isFinishing || activity.isDestroyed) return
        if (!activity.fullscreenState.completeExit(
                requestId = requestId,
                isPortrait = activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
            )
        ) return
        activity.syncDensityPolicyBaseline()
        activity.createStatusBarConfig().init()
        activity.scrollToWebPosition()
    }
}
