/*
 * Holds the channel screen's UI state: the selected tab index and the LiveData that the repository
 * fills with the navigation tab list. Each getData call starts a coroutine through the inherited
 * launch and sends a new request into that same LiveData.
 */
package com.solnodex.symphony.channels.main.vm

import androidx.lifecycle.MutableLiveData
import com.solnodex.symphony.base.BaseViewModel
import com.solnodex.common.base.NetworkResult
import com.solnodex.symphony.common.data.solnodex.bean.items.card.TabInfo
import javax.inject.Inject
import kotlinx.coroutines.launch

class ChannelsViewModel @Inject constructor(
    private val channelRepository: ChannelRepository
) : BaseViewModel() {

    /**
     * Seeded with 0, so observers see the first tab as selected before the user picks one.
     */
    val currentSelectedIndex = MutableLiveData<Int>().also {
        it.value = 0
    }

    val tabConfigLiveData = MutableLiveData<NetworkResult<ArrayList<TabInfo>>>()

    fun getData() {
        launch {
            channelRepository.getNavList(tabConfigLiveData)
        }
    }
}
