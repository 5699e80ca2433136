package com.solnodex.symphony.player.manager

/**
 * 播放器进度相关状态
 */
data class DynaPlayerProgressInfo(
    val position: Long
)
