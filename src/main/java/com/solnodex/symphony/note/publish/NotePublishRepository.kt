/*
 * Exposes two suspend calls: one asks the foundation API for OSS URIs for files and one publishes
 * a note. Each forwards its request and the caller's LiveData to executeResp from BaseRepository.
 * Neither returns a value, so callers read the outcome from the LiveData they pass in. Injection
 * provides a single shared instance.
 */
package com.solnodex.symphony.note.publish

import androidx.lifecycle.MutableLiveData
import com.solnodex.common.base.NetworkResult
import com.solnodex.symphony.base.BaseRepository
import com.solnodex.symphony.common.data.solnodex.DynaCommunityApi
import com.solnodex.symphony.common.data.solnodex.DynaFoundationApi
import com.solnodex.symphony.common.data.solnodex.bean.NotePublish
import com.solnodex.symphony.common.data.solnodex.bean.NotePublishRequest
import com.solnodex.symphony.common.data.solnodex.bean.OssUriResponse
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class NotePublishRepository @Inject constructor(
    val api: DynaCommunityApi,
    private val foundationApi: DynaFoundationApi
) : BaseRepository {

    /**
     * fileType, count and fileExt go to the foundation API unchanged.
     */
    suspend fun generateOssUri(
        stateLiveData: MutableLiveData<NetworkResult<OssUriResponse>>,
        fileType: Int,
        count: Int,
        fileExt: String
    ) {
        executeResp(
            block = { foundationApi.generateOssUri(fileType, count, fileExt) },
            stateLiveData = stateLiveData,
            successCallback = { response -> response }
        )
    }

    suspend fun publishNote(
        stateLiveData: MutableLiveData<NetworkResult<NotePublish>>,
        request: NotePublishRequest
    ) {
        executeResp(
            block = { api.notePublish(request) },
            stateLiveData = stateLiveData,
            successCallback = { response -> response }
        )
    }

}
