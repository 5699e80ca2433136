/*
 * Loads forward-only pages of wanted records through the injected MelodexApi for Jetpack Paging.
 * Each load call builds or reuses a page key, requests that page via DynaNetworkClient.safeApiCall
 * and collects the emitted ApiResult values. The last emission becomes the LoadResult. On success
 * the filter menu and the loaded page number are reported through the constructor callbacks.
 */
package com.solnodex.symphony.knowledge.records.want

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.lib.network.model.ApiResult
import com.solnodex.symphony.common.data.DynaApiEntrypoint
import com.solnodex.symphony.common.data.solnodex.MelodexApi
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordFilterMenu

import dagger.hilt.android.EntryPointAccessors

import splitties.init.appCtx

class RecordsWantListPagingSource(
    private val sortId: Int?,
    private val tabId: Int?,
    private val pageSizeCallback: (page: Int) -> Unit,
    private val menuCallback: (bar: RecordFilterMenu) -> Unit,
) : PagingSource<RecordsWantPageKey, RecordEntity>() {

    /**
     * Resolved from the application's Hilt entry point, so each new paging source instance looks
     * the API up again.
     */
    private val legoApi: MelodexApi = EntryPointAccessors.fromApplication(
        appCtx,
        DynaApiEntrypoint::class.java
    ).melodexApi

    /**
     * Returning null makes every refresh restart from a default RecordsWantPageKey instead of near
     * the current scroll position.
     */
    override fun getRefreshKey(state: PagingState<RecordsWantPageKey, RecordEntity>): RecordsWantPageKey? {
        return null
    }

    override suspend fun load(params: LoadParams<RecordsWantPageKey>): LoadResult<RecordsWantPageKey, RecordEntity> {
        // Stays Invalid if the flow completes without emitting.
        var result: LoadResult<RecordsWantPageKey, RecordEntity> = LoadResult.Invalid()
        val nextPageKey = params.key ?: RecordsWantPageKey()
        val nextPageNumber = nextPageKey.pageNumber
        // The filter menu is only requested on the first page of tabs other than 778
        val pageNeedMenu = (tabId == null || tabId != RecordsWantContainerFragment.TAB_ID_SALE) && nextPageNumber == 1

        DynaNetworkClient.safeApiCall({
            // Outside the sale tab, sortId and the menu flag are sent. On the sale tab, sortId is
            // null and the fourth argument is 1.
            legoApi.getWantPageList(
                null,
                if (tabId == null || tabId != RecordsWantContainerFragment.TAB_ID_SALE) sortId else null,
                if (pageNeedMenu) 1 else 0,
                if (tabId != null && tabId == RecordsWantContainerFragment.TAB_ID_SALE) 1 else null,
                nextPageNumber,
                RECORDS_WANT_PAGE_SIZE
            )
        }).collect { wantData ->
            when (wantData) {
                is ApiResult.Success -> {
                    val data = wantData.data.items ?: emptyList()
                    val nextKey = nextRecordsWantPageKey(nextPageKey, data.size, wantData.data.total)
                    if (pageNeedMenu) {
                        wantData.data.bar?.let { menuCallback.invoke(it) }
                    }
                    // Reports the page just loaded, not the next key's page.
                    pageSizeCallback.invoke(nextPageNumber)
                    result = LoadResult.Page(
                        data,
                        prevKey = null, // Only paging forward.
                        nextKey = nextKey
                    )
                }

                is ApiResult.Error -> {
                    // Only the message is kept; the original exception type and stack are dropped.
                    result = LoadResult.Error(Exception(wantData.exception.message))
                }

                is ApiResult.Loading -> {
                    result = LoadResult.Invalid()
                }
            }
        }
        return result
    }
}
