/*
 * Immutable value that pairs a content type and an echo id with a playing flag, which defaults to
 * true.
 */
package com.fenvevia.solnodex_app.music.bean

data class EchoInfo(val contentType: Int, val echoId: Long, val isPlaying: Boolean = true)
