/*
 * Holds the player's state: album, current index, play status, speed, progress and the paged song
 * list. At construction the items of baseSongListBean are copied into playList, and hasLoadAllList
 * compares that list's size with the reported total. playbackMode reads as ListLoop whenever
 * supportPlaybackMode is false, but the stored mode is kept.
 */
package com.fenvevia.solnodex_app.music.player.bean

import com.fenvevia.solnodex_app.music.player.MusicPlayerStatusManager.PlayStatus
import com.fenvevia.solnodex_app.music.player.MusicPlayerStatusManager.PlaybackMode
import com.fenvevia.solnodex_app.music.player.MusicPlayerStatusManager.PlaybackMode.ListLoop
import com.solnodex.symphony.common.data.solnodex.bean.items.base.BaseAlbumItemInfoBean
import com.solnodex.symphony.common.data.solnodex.bean.items.base.BaseSongListBean
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.solnodex.user.bean.UserPlaySetting.PlaySpeed

import java.io.Serializable

data class MusicPlayerStatus(
    var album: BaseAlbumItemInfoBean? = null,
    var index: Int = 0,
    var playStatus: PlayStatus? = PlayStatus.Paused,
    var speed: PlaySpeed = PlaySpeed.DEFAULT,
    var progress: Long = 0,
    var baseSongListBean: BaseSongListBean<out EpisodesBean>? = null,
    var curPageNum: Int = PAGE_NUM_START,
) : Serializable {

    companion object {
        /**
         * Page numbering starts at 1, and curPageNum starts here.
         */
        const val PAGE_NUM_START = 1
        private const val serialVersionUID = 5268098341224816512L
    }

    internal var currentPlayableMusic: EpisodesBean? = null

    var supportPlaybackMode = true

    internal var toneIdSelected: Int? = null

    internal var playSequenceReversed: Boolean = false

    /**
     * Filled only in init from baseSongListBean, so assigning baseSongListBean later does not
     * change this list.
     */
    internal val playList: MutableList<EpisodesBean> = mutableListOf()

    // Falls back to list loop when the current content does not support playback modes
    var playbackMode: PlaybackMode = ListLoop
        set(value) {
            field = value
        }
        get() {
            // The stored field is untouched, so setting supportPlaybackMode back to true restores
            // the earlier mode.
            return if (supportPlaybackMode) field else ListLoop
        }

    /**
     * Runs after the property initializers above, so playList already exists when items are added.
     */
    init {
        baseSongListBean?.let {
            playList.addAll(it.items)
        }
    }

    fun hasLoadAllList(): Boolean {
        // If baseSongListBean is null, the null total never equals a size, so this returns false;
        // with a total of 30 and 30 items it returns true.
        return baseSongListBean?.total == playList.size
    }
}
