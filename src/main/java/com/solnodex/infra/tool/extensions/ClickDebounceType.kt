package com.solnodex.infra.tool.extensions

/**
 * 防抖点击事件类型
 */
enum class ClickDebounceType(val delay: Long) {
    /**
     * 通用点击防抖事件类型
     *
     */
    COMMON(300L),

    /**
     * 音箱播放
     */
    SPEAKER_PLAY(500L),

    /**
     * 本地音源播放
     */
    LOCAL_PLAY(500L)
}
