package com.solnodex.symphony.media.videoplayer

sealed class VideoUrlResult {
    data class Success(val url: String, val expireTime: Long) : VideoUrlResult()
    /**
     * isUrlExpired defaults to false, so a plain Error is not treated as an expired url.
     */
    data class Error(val isUrlExpired: Boolean = false) : VideoUrlResult()
}
