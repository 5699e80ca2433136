/*
 * Route action kinds, each paired with its raw string form.
 */
package com.solnodex.symphony.route.core

enum class RouteActionType(val rawValue: String) {
    PAGE("page"),
    H5("h5"),
    AUDIO_PLAYER("audio_player"),
    VIDEO_PLAYER("video_player"),
    NATIVE("native"),
    EXTERNAL("external"),
    UNKNOWN("unknown");

    companion object {
        fun from(rawValue: String): RouteActionType {
            // The match is exact and case-sensitive, so "Page" or any unlisted string maps to
            // UNKNOWN.
            return entries.firstOrNull { it.rawValue == rawValue } ?: UNKNOWN
        }
    }
}
