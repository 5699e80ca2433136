/*
 * Tags for partial row rebinds: playing indicator or collection icon.
 */
package com.solnodex.symphony.player.adapter

internal enum class Payloads {

    /** 播放状态改变 */
    UPDATE_PLAYING_STATUS,

    /** 收藏状态改变 */
    UPDATE_COLLECT_STATUS,

    ;
}
