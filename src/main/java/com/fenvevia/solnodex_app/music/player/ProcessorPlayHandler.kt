/*
 * Starts playback of one entry of an album list. It checks that the requested position is in
 * range, lets BeforeLoadMusicIntercept veto the item, and then passes the play bean and the
 * previous processor to MusicPlayManager.getSongInfoAndPrepare. An empty list or a bad position
 * plays nothing and is only written as a UMCrash custom log with the album id, content type and
 * list size.
 */
package com.fenvevia.solnodex_app.music.player

import com.fenvevia.solnodex_app.music.player.bean.MusicPlayerChangePlayBean
import com.fenvevia.solnodex_app.music.vm.BasePlayableAlbumProcessor
import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.common.data.solnodex.bean.items.base.BaseAlbumItemInfoBean
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.umeng.umcrash.UMCrash

class ProcessorPlayHandler(
    private val playBean: MusicPlayerChangePlayBean,
    private val lastProcessor: BasePlayableAlbumProcessor<out BaseAlbumItemInfoBean>
) {

    fun playWithPosition() = with(playBean) {
        DynaLog.e("playMusicWithPosition = $position ${albumBean.echoId} ${albumBean.contentType}")
        val list: List<EpisodesBean> = songAlbumListBean.items
        // Position must lie in 0 until size; with 5 items, position 5 or -1 goes to the log
        // branch.
        if (list.isNotEmpty() && position < list.size && position >= 0) {
            // The interceptor gets the target item and playWhenReady; a true result ends the call
            // before anything is prepared.
            if (BeforeLoadMusicIntercept.shouldIntercept(list[position], playWhenReady)) {
                return@with
            }
            MusicPlayManager.getSongInfoAndPrepare(
                playBean,
                lastProcessor
            )
        } else UMCrash.generateCustomLog(
            "IndexOutOfBounds  position=$position," +
                    "album=${albumBean.echoId}:${albumBean.contentType},list.size=${list.size}",
            "playMusicWithPosition"
        )
    }
}
