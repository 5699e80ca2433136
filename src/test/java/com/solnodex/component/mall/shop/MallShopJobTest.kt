package com.solnodex.component.mall.shop

import android.app.Activity
import androidx.lifecycle.ViewModelProvider
import com.solnodex.component.account.awaitMain
import com.solnodex.component.account.composeRoot
import com.solnodex.component.account.dropStaleGuestLogin
import com.solnodex.component.account.loadedImages
import com.solnodex.component.account.startAppRoutes
import com.solnodex.component.account.texts
import com.solnodex.lib.router.DynaRouter
import com.solnodex.symphony.route.contract.mall.MallGuestShopRoute
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import standin.HostStandIns

/** Job 68: another user's shop loads its owner and the products on sale (job 70, publishing one: MallPublishJobTest). */
@RunWith(RobolectricTestRunner::class)
class MallShopJobTest {

    @Test
    fun guestShopShowsTheOwnersProducts() {
        dropStaleGuestLogin()
        startAppRoutes()
        ShadowChoreographer.setPaused(true) // frames wait for the clock: the page's animations run endlessly
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val request = MallGuestShopRoute.request(ownerUid = "20001", sourceName = "test")
        DynaRouter.navigationResult(host, request.path, request.params.toTypedBundle())
        val page = Robolectric.buildActivity(MallGuestShopShellActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val model = ViewModelProvider(page)[MallShopViewModel::class.java]
        awaitMain { model.uiState.value.products.size == 2 }
        val state = model.uiState.value
        assertEquals(MallShopPagePresentationState.Content, state.pageState)
        assertEquals(listOf("9001", "9002"), state.products.map { it.productId })
        assertEquals("Kind of Blue", state.products.first().title)
        assert(HostStandIns.backendRequests().any { it.startsWith("GET /dyna-trade/product/shop-detail?ownerUid=20001") })
        // The first card shows the cover the list serves; each tab names its count once
        awaitMain { "Kind of Blue" in loadedImages(page) }
        assertTrue(composeRoot(page).texts().toString(), "在售 2" in composeRoot(page, measure = true).texts())
    }
}
