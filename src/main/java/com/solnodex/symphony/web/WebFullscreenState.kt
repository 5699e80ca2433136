package com.solnodex.symphony.web

import com.gyf.immersionbar.BarHide

/**
 * Manages the state of the fullscreen content currently being viewed.
 */
internal class WebFullscreenState {
    var requestId = 0L
        private set

    var isExiting = false
        private set

    var isFullscreen = false
        private set

    /**
     * True while fullscreen or while an exit from fullscreen is still pending.
     */
    val protectsWebView: Boolean
        get() = isFullscreen || isExiting

    val systemBarVisibility: BarHide
        get() = if (isFullscreen) BarHide.FLAG_HIDE_BAR else BarHide.FLAG_SHOW_BAR

    /**
     * Records a new fullscreen or exit request and returns its id.
     */
    fun request(fullscreen: Boolean): Long {
        requestId += 1
        // An exit is only marked pending when leaving fullscreen or an earlier pending exit. A
        // non-fullscreen request from normal mode leaves isExiting false.
        isExiting = !fullscreen && protectsWebView
        isFullscreen = fullscreen
        return requestId
    }

    /**
     * Ends a pending exit once the latest request is back in portrait.
     */
    fun completeExit(requestId: Long, isPortrait: Boolean): Boolean {
        // A stale id means a newer request superseded this one, so it must not clear the exit
        // flag.
        val canUnlock = requestId == this.requestId && isExiting && isPortrait
        if (canUnlock) isExiting = false
        return canUnlock
    }

    /**
     * With a navigation bar of 48 and a bottom bar of 56, this gives 56 in fullscreen and 104
     * otherwise.
     */
    fun webViewBottomPadding(navigationBarHeight: Int, bottomBarHeight: Int): Int =
        if (isFullscreen) bottomBarHeight else navigationBarHeight + bottomBarHeight
}
