/*
 * Builds the channel view model on the real API client after the app's routes are started, asks it
 * for data, and waits on the main thread until the tab result arrives. The test then expects two
 * tabs, "Radio" and "Genres", whose first cards use the layouts "recommend3" and "classification".
 * The `@After` step lets the guest login finish before the next test.
 */
package com.solnodex.symphony.channels

import com.solnodex.common.base.NetworkResult
import com.solnodex.component.account.awaitMain
import com.solnodex.component.account.dropStaleGuestLogin
import com.solnodex.component.account.letTheGuestLoginFinish
import com.solnodex.component.account.startAppRoutes
import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.symphony.channels.main.vm.ChannelRepository
import com.solnodex.symphony.channels.main.vm.ChannelsViewModel
import com.solnodex.symphony.common.data.solnodex.LegoApiService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The legacy channel browser takes its tabs, one radio or genre card each, from the server's nav list. */
@RunWith(RobolectricTestRunner::class)
class ChannelsJobTest {

    @After
    fun guestLoginFinishes() = letTheGuestLoginFinish()

    @Test
    fun channelTabsComeFromTheNavList() {
        dropStaleGuestLogin()
        startAppRoutes()
        val viewModel = ChannelsViewModel(ChannelRepository(DynaNetworkClient.createApi(LegoApiService::class.java)))

        viewModel.getData()
        // The wait ends as soon as the value is neither null nor Loading. An error result
        // therefore ends it too, and the cast below then fails the test.
        awaitMain { viewModel.tabConfigLiveData.value.let { it != null && it !is NetworkResult.Loading } }

        val tabs = (viewModel.tabConfigLiveData.value as NetworkResult.Success).data
        assertEquals(listOf("Radio", "Genres"), tabs.map { it.title })
        // A tab without a page or cards throws at the `!!` rather than failing the assertion.
        assertEquals(listOf("recommend3", "classification"), tabs.map { it.page!!.cards!![0].layoutTpl })
    }
}
