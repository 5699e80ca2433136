/*
 * Carries a request to switch playback: the album, its episode list, the start position, whether
 * to start playing at once, and a function that fetches a song's URL response as an Observable.
 * The load-more listener is not a constructor argument; it is assigned afterwards and reached
 * through onLoadMore.
 */
package com.fenvevia.solnodex_app.music.player.bean

import com.solnodex.symphony.common.data.solnodex.bean.DynaResponse
import com.solnodex.symphony.common.data.solnodex.bean.items.base.BaseAlbumItemInfoBean
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.solnodex.symphony.common.data.solnodex.bean.items.detail.SongAlbumListBeanDetail
import com.solnodex.symphony.common.data.solnodex.bean.music.bean.SongUrlResponse

import java.io.Serializable

import io.reactivex.rxjava3.core.Observable

data class MusicPlayerChangePlayBean(
    var albumBean: BaseAlbumItemInfoBean,
    var songAlbumListBean: SongAlbumListBeanDetail<out EpisodesBean>,
    var position: Int,
    var playWhenReady: Boolean,
    var getSongInfoProxy: (objectId: Long, albumId: Int, audioId: Int?) -> Observable<DynaResponse<SongUrlResponse>>
) : Serializable {

    /**
     * Null by default, so onLoadMore silently does nothing until a caller assigns a listener.
     */
    var onLoadMoreListener : ((items: List<EpisodesBean>, hasMoreData: Boolean) -> Unit)? = null

    /**
     * Passes the new episodes and the has-more flag straight to the listener, if one is set.
     */
    fun onLoadMore(items: List<EpisodesBean>, hasMoreData: Boolean) {
        onLoadMoreListener?.invoke(items,hasMoreData)
    }


    companion object {
        private const val serialVersionUID = -8135194425057096460L
    }
}
