/*
 * Names the player surfaces that tracking events are tagged with; each entry fills at most one
 * name field, and dialogName is null in every entry.
 */
package com.solnodex.symphony.helper

enum class PlayerContainer(val pageName: String?, val moduleName: String?, val dialogName: String?) {
    FULL_PLAYER("detail_play",null, null),//全屏播放页
    MINI_PLAYER(null,"mini_player", null),//我的页迷你卡片
    RADIO_FRAGMENT(null,"recommend", null),//电台榜单
    PLAYLIST_FRAGMENT(null,"musicFM", null),//歌单榜单
    MEDIA_SESSION(null,"media_session", null),//小窗播放器和系统
    /**
     * Has no names at all; PlayerTrackHelper tags its playback status events with it.
     */
    KEEP_LAST(null,null,null)

}
