package com.solnodex.symphony.media.videoplayer

sealed class VideoUrlResult {
    data class Success(val url: String, val expireTime: Long) : VideoUrlResult()
    /**
     * isOffline defaults to false, so a plain Error is not treated as offline.
     */
    data class Error(val isOffline: Boolean = false) : VideoUrlResult()
}
