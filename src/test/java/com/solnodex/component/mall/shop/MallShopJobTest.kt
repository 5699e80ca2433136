package com.solnodex.component.mall.shop

import com.solnodex.component.mall.api.IMallService
import com.solnodex.component.account.awaitMain
import com.solnodex.component.account.dropStaleGuestLogin
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.HostStandIns

/** Job 68: another user's shop loads its owner and the products on sale (job 70, publishing one: MallPublishJobTest). */
@RunWith(RobolectricTestRunner::class)
class MallShopJobTest {

    @Test
    fun guestShopShowsTheOwnersProducts() {
        dropStaleGuestLogin()
        HostStandIns.reset()
        val model = MallShopViewModel(
            source = "test",
            ownerUid = "20001",
            isSelf = false,
            initialTab = IMallService.ShopTab.IN_SALE,
        )
        awaitMain { model.uiState.value.products.size == 2 }
        val state = model.uiState.value
        assertEquals(MallShopPagePresentationState.Content, state.pageState)
        assertEquals(listOf("9001", "9002"), state.products.map { it.productId })
        assertEquals("Kind of Blue", state.products.first().title)
        assert(HostStandIns.backendRequests().any { it.startsWith("GET /dyna-trade/product/shop-detail?ownerUid=20001") })
    }
}
