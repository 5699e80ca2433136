/*
 * Pages the episode list of one album or blog from the remote API, 30 items per page, with pages
 * numbered from 1. The assisted factory lets callers fix contentType and echoId when the source is
 * created, while the API service is injected. Each load picks the endpoint by content type,
 * records every item's favourite flag in CollectionsHelper, and returns a page whose keys step by
 * one.
 */
package com.solnodex.symphony.mine.records.albumdetails

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.solnodex.symphony.common.data.solnodex.LegoApiService
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.solnodex.symphony.mine.records.helper.CollectionsHelper
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject

class AlbumDetailsListSource @AssistedInject constructor(
    private val legoApi: LegoApiService,
    @Assisted private val contentType: Int,
    @Assisted private val echoId: Long
) :
    PagingSource<Int, EpisodesBean>() {

    @AssistedFactory
    interface Factory {
        fun create(contentType: Int, echoId: Long): AlbumDetailsListSource
    }

    override fun getRefreshKey(
        state: PagingState<Int, EpisodesBean>
    ): Int? {
        // Returning null makes every refresh start again from page 1 rather than near the last
        // visible position.
        return null
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, EpisodesBean> {
        return try {
            val currentPage = params.key ?: 1
            // content type 20 is served by the blog endpoint, everything else by the album endpoint
            val response = if (contentType == 20) {
                legoApi.getBlogDetailList(echoId = echoId, pageNo = currentPage, pageSize = 30)
            } else {
                legoApi.getAlbumDetailList(echoId = echoId, pageNo = currentPage, pageSize = 30)
            }
            if (response.isSuccess()) {
                val items = response.data.items
                // Favourite status is recorded before the page reaches the UI; an item with a null
                // favourite is recorded as not favourite.
                items.forEach { item ->
                    CollectionsHelper.updateCollectionStatus(
                        item.contentType,
                        item.echoId,
                        item.favourite?.booleanValue() ?: false
                    )
                }
                // The list ends only when a page comes back empty, so reaching the end costs one
                // extra request; page 1 has no previous key.
                LoadResult.Page(
                    data = items,
                    prevKey = if (currentPage > 1) currentPage - 1 else null,
                    nextKey = if (items.isNotEmpty()) currentPage + 1 else null
                )
            } else {
                // A response that is not a success becomes an error result that carries the
                // server's message.
                LoadResult.Error(RuntimeException(response.message))
            }
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }
}
