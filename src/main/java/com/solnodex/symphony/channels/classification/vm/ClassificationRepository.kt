/*
 * Fetches classification card data in two styles. getAlbumGroup returns an RxJava Observable and
 * leaves subscribing to the caller. getData suspends and passes the injected LegoApiService call,
 * with the caller's LiveData, to executeResp from BaseRepository.
 */
package com.solnodex.symphony.channels.classification.vm

import androidx.lifecycle.MutableLiveData

import com.fenvevia.solnodex_app.http.ApiClient
import com.solnodex.symphony.base.BaseRepository
import com.solnodex.common.base.NetworkResult
import com.solnodex.symphony.common.data.solnodex.LegoApiService
import com.solnodex.symphony.common.data.solnodex.bean.DynaResponse
import com.solnodex.symphony.common.data.solnodex.bean.items.card.AlbumGroupBean
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardDetail
import com.solnodex.symphony.common.data.solnodex.bean.items.model.ClassificationAlbumGroupInfoModel
import com.solnodex.symphony.common.data.solnodex.bean.items.model.EpisodesAlbumInfoModel

import io.reactivex.rxjava3.core.Observable

import javax.inject.Inject

class ClassificationRepository @Inject constructor(private val legoApiService: LegoApiService) :
    BaseRepository {

    /**
     * Goes through ApiClient.getLegoApiService() rather than the injected legoApiService; a null
     * echoId is passed through unchanged.
     */
    fun getAlbumGroup(cardId: Int, echoId: Long?, contentType: Int): Observable<DynaResponse<AlbumGroupBean<EpisodesAlbumInfoModel>>> {
        return ApiClient.getLegoApiService()
            .getAlbumGroupRx(cardId, echoId, contentType)
    }

    /**
     * The card request is handed over as a lambda, so executeResp decides when to invoke it.
     */
    suspend fun getData(cardId: Int, liveData: MutableLiveData<NetworkResult<CardDetail<ClassificationAlbumGroupInfoModel>>>) {
        executeResp({ legoApiService.getClassificationCardInfo(cardId) }, liveData)
    }

}
