/*
 * Lists the kinds of Spotify content: track, episode and ad, plus an UNKNOWN constant.
 */
package com.solnodex.symphony.common.data.network.dyna

enum class SpotifyContentType {
    UNKNOWN, MUSICTRACK, SHOWEPISODE, AD
}
