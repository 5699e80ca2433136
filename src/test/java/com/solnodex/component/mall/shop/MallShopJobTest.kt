package com.solnodex.component.mall.shop

import android.app.Activity
import com.solnodex.component.account.awaitMain
import com.solnodex.component.account.composeRoot
import com.solnodex.component.account.dropStaleGuestLogin
import com.solnodex.component.account.loadedImages
import com.solnodex.component.account.startAppRoutes
import com.solnodex.component.account.texts
import com.solnodex.component.mall.api.IMallService
import com.therouter.TheRouter
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import standin.HostStandIns

/**
 * Another user's shop (MainApp), opened as a profile's shop entry opens it, lists the owner's products on sale
 * with their covers (publishing one: MallPublishJobTest).
 */
@RunWith(RobolectricTestRunner::class)
class MallShopJobTest {

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    fun guestShopShowsTheOwnersProducts() {
        dropStaleGuestLogin()
        startAppRoutes()
        ShadowChoreographer.setPaused(true) // frames wait for the clock: the loading animation turns as long as the page loads
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertTrue(TheRouter.get(IMallService::class.java)!!.openGuestShop(host, "20001", "profile").success)
        val page = Robolectric.buildActivity(MallGuestShopShellActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val step = Duration.ofMillis(10)
        awaitMain(step) { page.window.decorView.isAttachedToWindow } // its first frame attaches the page, which composes
        awaitMain(step) { "Kind of Blue" in loadedImages(page) } // the first card shows the cover the list serves
        assertTrue(HostStandIns.backendRequests().any { it.startsWith("GET /dyna-trade/product/shop-detail?ownerUid=20001") })
        // Both products are listed with their titles; the tab names its count once
        val shown = composeRoot(page, merged = false).texts()
        assertTrue(shown.toString(), shown.containsAll(listOf("Kind of Blue", "Blue Train", "在售 2")))
    }

    @Test
    fun guestShopOpenedWithoutASourceLoadsTheOwnersShop() {
        dropStaleGuestLogin()
        startAppRoutes()
        ShadowChoreographer.setPaused(true)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The source is optional: an entry that names none opens the owner's shop as well.
        assertTrue(TheRouter.get(IMallService::class.java)!!.openGuestShop(host, "20001").success)
        Robolectric.buildActivity(MallGuestShopShellActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        awaitMain(Duration.ofMillis(10)) { HostStandIns.backendRequests().any { it.startsWith("GET /dyna-trade/product/shop-detail?ownerUid=20001") } }
    }
}
