/*
 * Fetches radio data for a card through LegoApiService. Each method wraps one service call in a
 * lambda and passes it, together with the caller's LiveData, to executeResp from BaseRepository.
 * Nothing is returned, so callers observe the LiveData they pass in.
 */
package com.solnodex.symphony.channels.radio.vm

import androidx.lifecycle.MutableLiveData

import com.solnodex.symphony.base.BaseRepository
import com.solnodex.common.base.NetworkResult
import com.solnodex.symphony.common.data.solnodex.LegoApiService
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardDetail
import com.solnodex.symphony.common.data.solnodex.bean.items.detail.SongAlbumListBeanDetail
import com.solnodex.symphony.common.data.solnodex.bean.items.model.RadioAlbumInfoModelModel

import javax.inject.Inject

class RadioRepository @Inject constructor(private val legoApiService: LegoApiService) :
    BaseRepository {

    suspend fun getAudioListCardInfo(
        cardId: Int,
        liveData: MutableLiveData<NetworkResult<CardDetail<RadioAlbumInfoModelModel>>>
    ) {
        // The call is passed as a lambda rather than invoked here, so executeResp controls when it
        // runs.
        executeResp({ legoApiService.getAudioListCardInfo(cardId) }, liveData)
    }

    suspend fun getRadioAlbum(
        cardId: Int,
        contentType: Int,
        echoId: Long,
        liveData: MutableLiveData<NetworkResult<SongAlbumListBeanDetail<EpisodesBean>>>
    ) {
        executeResp({ legoApiService.getRadioAlbum(cardId, contentType, echoId) }, liveData)
    }
}
