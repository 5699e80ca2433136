/*
 * Fetches the navigation tab list from the API service by handing the call, together with the
 * caller's LiveData, to the inherited executeResp helper.
 */
package com.solnodex.symphony.channels.main.vm

import androidx.lifecycle.MutableLiveData
import com.solnodex.symphony.base.BaseRepository
import com.solnodex.common.base.NetworkResult
import com.solnodex.symphony.common.data.solnodex.LegoApiService
import com.solnodex.symphony.common.data.solnodex.bean.items.card.TabInfo
import javax.inject.Inject

class ChannelRepository @Inject constructor(
    private val legoApiService: LegoApiService
) : BaseRepository {

    suspend fun getNavList(
        navListLiveData: MutableLiveData<NetworkResult<ArrayList<TabInfo>>>
    ) {
        // The API call is passed as a lambda, so executeResp decides when it runs, and the caller
        // owns the LiveData that receives the result.
        executeResp({
            legoApiService.getNavList()
        }, navListLiveData)
    }
}
