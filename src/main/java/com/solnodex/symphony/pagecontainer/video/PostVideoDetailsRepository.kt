/*
 * Loads a video's details for the detail page's view model. getVideoDetail passes the API call,
 * the caller's LiveData and a success callback that does nothing to BaseRepository's executeResp.
 */
package com.solnodex.symphony.pagecontainer.video

import androidx.lifecycle.MutableLiveData
import com.solnodex.common.base.NetworkResult
import com.solnodex.symphony.base.BaseRepository
import com.solnodex.symphony.common.data.solnodex.LegoApiService
import com.solnodex.symphony.common.data.solnodex.bean.video.details.VideoDetailInfo
import javax.inject.Inject

class PostVideoDetailsRepository @Inject constructor(
    private val api: LegoApiService
) : BaseRepository {

    suspend fun getVideoDetail(
        entityId: String,
        videoDetailInfo: MutableLiveData<NetworkResult<VideoDetailInfo>>
    ) {
        // The API call is passed as a lambda, so executeResp decides when it runs; the LiveData is
        // forwarded unchanged.
        executeResp({
            api.getVideoDetail(entityId)
        }, videoDetailInfo, ::ignoreDetailInfo)
    }

    private fun ignoreDetailInfo(info: VideoDetailInfo) {
        // no-op success callback for executeResp
    }
}
