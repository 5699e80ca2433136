package com.solnodex.symphony.player.manager

/**
 * 播放器显示相关信息，包括：封面、歌名、歌手、总时长
 */
data class DynaPlayerShowInfo(
    val title: String?,
    val artist: String?,
    val albumTitle: String?,
    val albumCover: String?,
    val source: String?,
    val duration: Long?
)
