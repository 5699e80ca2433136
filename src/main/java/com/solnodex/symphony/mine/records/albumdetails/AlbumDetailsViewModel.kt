/*
 * Holds the state for an album details screen: the header bean through LiveData and a paged
 * episode flow. setup should run before the flow is collected, because the pager's factory reads
 * contentType and echoId each time it creates a new source.
 */
package com.solnodex.symphony.mine.records.albumdetails

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.solnodex.common.base.BaseViewModel
import com.solnodex.symphony.common.data.solnodex.LegoApiService
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.solnodex.symphony.common.data.solnodex.bean.my.bean.MyMusicBeanBase
import com.solnodex.symphony.common.data.network.requestAsync
import com.solnodex.symphony.mine.records.helper.CollectionsHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

@HiltViewModel
class AlbumDetailsViewModel @Inject constructor(
    private val legoApi: LegoApiService,
    private val sourceFactory: AlbumDetailsListSource.Factory
) : BaseViewModel() {
    var echoId = 0L
    /**
     * These defaults stay in place until setup replaces them; any value other than 20 sends the
     * source to the album endpoint.
     */
    var contentType = 21

    private val _detailsBeanLiveData: MutableLiveData<EpisodesBean> = MutableLiveData()
    val detailsBeanLiveData: LiveData<EpisodesBean> = _detailsBeanLiveData

    fun setup(contentType: Int, echoId: Long, detailsBean: MyMusicBeanBase?) {
        this.contentType = contentType
        this.echoId = echoId
        // A bean from the caller is shown as is; without one, the details are fetched and their
        // favourite status is recorded.
        detailsBean?.let {
            this._detailsBeanLiveData.value = detailsBean
        } ?: run {
            requestAsync { legoApi.getEchoDetail(echoId, contentType) }
                .onSuccess {  detailsBean  ->
                    detailsBean?.favourite?.let {
                        CollectionsHelper.updateCollectionStatus(
                            contentType,
                            echoId,
                            it.booleanValue()
                        )
                    }
                    this._detailsBeanLiveData.value = detailsBean
                }
        }
    }

    /**
     * Prefetch 15 requests the next page at half a page from the end, and cachedIn keeps the
     * loaded pages in viewModelScope so a recreated screen reuses them.
     */
    val dataFlow: Flow<PagingData<EpisodesBean>> = Pager(
        config = PagingConfig(
            pageSize = 30,
            prefetchDistance = 15,
        ),
        pagingSourceFactory = { sourceFactory.create(contentType, echoId) }
    ).flow.cachedIn(viewModelScope)
}
