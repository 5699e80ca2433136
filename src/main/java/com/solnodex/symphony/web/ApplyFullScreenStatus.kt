/*
 * Switches the page between fullscreen and normal mode by hiding or showing the title bar, setting
 * the requested orientation and reinitialising the status bar. Entering fullscreen caches the web
 * scroll position first, unless protectsWebView is already set. Leaving it forces portrait, drops
 * the custom video view and restores the scroll position. Both paths end by refreshing the bottom
 * padding and the system bars.
 */
package com.solnodex.symphony.web

import android.content.pm.ActivityInfo
import android.view.View

internal fun WebViewActivity.applyFullScreenStatus(
    status: Boolean,
    orientation: ContainerOrientation,
) {
    if (status && !fullscreenState.protectsWebView) {
        cacheWebScrollPosition()
    }
    val request = fullscreenState.request(status)

    if (status) {
        createStatusBarConfig().init()
        binding.titleBarContainer.visibility = View.GONE
        val targetOrientation = when (orientation) {
            ContainerOrientation.LEFT_LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            ContainerOrientation.RIGHT_LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            ContainerOrientation.DEFAULT,
            ContainerOrientation.DEFAULT_FULLSCREEN -> {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
        requestedOrientation = targetOrientation
    } else {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // 退出全屏时立即恢复状态栏
        createStatusBarConfig().init()
        binding.titleBarContainer.visibility = View.VISIBLE
        clearCustomVideoView()
        // An exit that is still in progress waits until after layout to restore scrolling, and
        // that step is tied to this request.
        if (fullscreenState.isExiting) {
            completeFullscreenExitAfterLayout(request)
        } else {
            scrollToWebPosition()
        }
    }
    
    // 更新 WebView 的 bottom padding
    updateWebViewBottomPadding()
    reapplyFullscreenSystemBars()
}
