package com.solnodex.component.mall.shop

import android.app.Application
import com.solnodex.component.mall.api.IMallService
import com.solnodex.component.account.awaitMain
import com.solnodex.component.mall.impl.data.MallRepositoryProvider
import com.solnodex.component.account.useBackendStandIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.HostStandIns

/** Job 68: another user's shop loads its owner and the products on sale (job 70, publishing one: MallPublishJobTest). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MallShopJobTest {

    @Test
    fun guestShopShowsTheOwnersProducts() {
        useBackendStandIn()
        val model = MallShopViewModel(
            source = "test",
            ownerUid = "20001",
            isSelf = false,
            initialTab = IMallService.ShopTab.IN_SALE,
            repository = MallRepositoryProvider.useRemoteBackedRepository(),
        )
        awaitMain { model.uiState.value.products.size == 2 }
        val state = model.uiState.value
        assertEquals(MallShopPagePresentationState.Content, state.pageState)
        assertEquals(listOf("9001", "9002"), state.products.map { it.productId })
        assertEquals("Kind of Blue", state.products.first().title)
        assert(HostStandIns.backendRequests().any { it.startsWith("GET /dyna-trade/product/shop-detail?ownerUid=20001") })
    }
}
