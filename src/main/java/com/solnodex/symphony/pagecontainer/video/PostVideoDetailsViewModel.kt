/*
 * Loads the details of one video by entity ID and exposes them to observers as a read-only
 * LiveData of NetworkResult. The mutable holder is handed to the repository, which fills it.
 */
package com.solnodex.symphony.pagecontainer.video

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.solnodex.common.base.BaseViewModel
import com.solnodex.common.base.NetworkResult
import com.solnodex.symphony.common.data.solnodex.bean.video.details.VideoDetailInfo
import javax.inject.Inject
import kotlinx.coroutines.launch

class PostVideoDetailsViewModel @Inject constructor(private val repository: PostVideoDetailsRepository) : BaseViewModel() {

    private val _videoDetailInfo = MutableLiveData<NetworkResult<VideoDetailInfo>>()
    val videoDetailInfo: LiveData<NetworkResult<VideoDetailInfo>> get() = _videoDetailInfo

    fun fetchVideoDetail(entityId: String) {
        // Each call starts a new coroutine and nothing cancels an earlier one, so several requests
        // can write into the same LiveData.
        launch {
            repository.getVideoDetail(entityId, _videoDetailInfo)
        }
    }
}
