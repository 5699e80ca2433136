package com.fenvevia.solnodex_app.music.vm.repository

import com.fenvevia.solnodex_app.http.ApiClient
import com.solnodex.symphony.common.data.solnodex.bean.DynaResponse
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.solnodex.symphony.common.data.solnodex.bean.items.detail.SongAlbumListBeanDetail
import io.reactivex.rxjava3.core.Observable

/**
 * Pages of an album's or blog's episodes for the player processors.
 */
class SongListRepository {

    /**
     * contentType 20 is a blog (audio column), any other an album.
     */
    fun getSongList(
        echoId: Long,
        contentType: Int,
        pageNo: Int,
        pageSize: Int
    ): Observable<DynaResponse<SongAlbumListBeanDetail<EpisodesBean>>> {
        return if (contentType == 20) {
            ApiClient.legoApiService.getBlogDetailListRx(echoId, pageNo, pageSize)
        } else {
            ApiClient.legoApiService.getAlbumDetailListRx(echoId, pageNo, pageSize)
        }
    }
}
