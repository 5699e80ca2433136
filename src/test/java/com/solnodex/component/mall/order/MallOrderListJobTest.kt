package com.solnodex.component.mall.order

import com.solnodex.component.account.awaitMain
import com.solnodex.component.account.dropStaleGuestLogin
import com.solnodex.component.account.signIn
import com.solnodex.component.account.signOut
import com.solnodex.component.account.startAppRoutes
import androidx.lifecycle.ViewModelProvider
import com.solnodex.component.mall.order.detail.MallOrderDetail
import com.solnodex.component.mall.order.detail.OrderDetailActivity
import com.solnodex.component.mall.order.detail.OrderDetailIntent
import com.solnodex.component.mall.order.detail.OrderDetailPage
import com.solnodex.component.mall.order.detail.OrderDetailViewModel
import com.solnodex.component.mall.order.list.OrderListActivity
import com.solnodex.component.mall.order.list.OrderListIntent
import com.solnodex.component.mall.order.list.OrderListViewModel
import com.solnodex.component.mall.payment.result.PaymentResultActivity
import com.solnodex.lib.router.DynaRouter
import com.solnodex.symphony.common.data.solnodex.bean.CloudConfigEntityV2
import com.solnodex.symphony.common.manager.CloudConfigHelper
import com.solnodex.symphony.common.utils.SpUtils
import com.solnodex.symphony.mall.shipping.MallShippingWebViewActivity
import com.solnodex.symphony.route.contract.mall.MallOrderDetailRoute
import com.solnodex.symphony.route.contract.mall.MallOrderListRoute
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import android.app.Activity
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import standin.HostStandIns

/**
 * The order list (MainApp, a signed-in buyer or seller), reached by its route, asks the server once and then
 * sits idle; an order cancelled on its detail page shows cancelled; the detail shows the buyer the payment countdown
 * and pays through the billing stand-in, and shows the seller the shipped order whose tracking opens the kuaidi100
 * page. Frames wait for the clock: the list's refresh header turns endlessly.
 */
@RunWith(RobolectricTestRunner::class)
class MallOrderListJobTest {

    @Before
    fun setUp() {
        dropStaleGuestLogin()
        startAppRoutes()
        ShadowChoreographer.setPaused(true)
        signIn(20002)
    }

    @After
    fun guestAgain() = signOut()

    /** The clock step of a wait for the main looper (frames run as the clock goes on). */
    private val step = Duration.ofMillis(10)

    @Test
    fun idleListAsksOnceAndAnOrderCancelledOnItsDetailShowsCancelled() {
        val page = openFromIdleList(MallOrderListRoute.ROLE_BUYER, "OD1001").get()
        val model = page.detailModel()
        model.dispatch(OrderDetailIntent.OperationClicked(model.shownOrder().visibleButtons.single { it.code == "CANCEL_ORDER" }))
        model.dispatch(OrderDetailIntent.CancelConfirmed)
        awaitMain(step) { (model.uiState.value.page as? OrderDetailPage.Content)?.detail?.statusDesc == "已取消" }
        assertTrue(HostStandIns.backendRequests().single { it.startsWith("POST /dyna-trade/order/cancel") }.contains("OD1001"))
    }

    /**
     * Opens the order list of [role] through its route (as Mine's order entries do), lets it sit idle, and opens the
     * detail of its one order, [orderNo], from its card.
     */
    private fun openFromIdleList(role: String, orderNo: String): ActivityController<OrderDetailActivity> {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val request = MallOrderListRoute.request(role)!!
        DynaRouter.navigationResult(host, request.path, request.params.toTypedBundle())
        val list = Robolectric.buildActivity(OrderListActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val orders = ViewModelProvider(list)[OrderListViewModel::class.java]
        awaitMain(step) { orders.uiState.value.currentTab.items.map { it.orderNo } == listOf(orderNo) }
        // Idle on the list for a while: it asked for its one page and the tab counts, and asks no more
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS)
        val asked = HostStandIns.backendRequests().filter { it.startsWith("GET /dyna-trade/order/") }
        assertEquals(asked.toString(), 2, asked.size)
        orders.dispatch(OrderListIntent.CardClick(orderNo))
        awaitMain(step) { shadowOf(list).peekNextStartedActivity() != null }
        return Robolectric.buildActivity(OrderDetailActivity::class.java, shadowOf(list).nextStartedActivity).setup()
    }

    /** Opens the order detail through its route, as the order list and the payment result do. */
    private fun openOrderDetail(orderNo: String, role: String): ActivityController<OrderDetailActivity> {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val request = MallOrderDetailRoute.request(orderNo = orderNo, role = role)!!
        DynaRouter.navigationResult(host, request.path, request.params.toTypedBundle())
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(OrderDetailActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(OrderDetailActivity::class.java, intent).setup()
    }

    /** The detail page's own view model: the state its screen draws and the intents its buttons send. */
    private fun OrderDetailActivity.detailModel() = ViewModelProvider(this)[OrderDetailViewModel::class.java]

    private fun OrderDetailViewModel.shownOrder(): MallOrderDetail {
        awaitMain(step) { uiState.value.page is OrderDetailPage.Content }
        return (uiState.value.page as OrderDetailPage.Content).detail
    }

    @Test
    fun buyerSeesTheCountdownAndPayingIsAnsweredUnpaid() {
        val detail = openOrderDetail("OD1001", MallOrderDetailRoute.ROLE_BUYER)
        val page = detail.get()
        val model = page.detailModel()
        val order = model.shownOrder()
        assertEquals("待付款", order.statusDesc)
        assertEquals(listOf("CANCEL_ORDER", "CONTINUE_PAYMENT"), order.visibleButtons.map { it.code })
        // 900 s left on the server, plus the grace second the page waits for the payment status to settle
        assertEquals(901, model.uiState.value.remainingPaymentSeconds)
        // A minute later (the page ticks once a second, the last tick may still be due)
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS)
        assertTrue(model.uiState.value.remainingPaymentSeconds.toString(), model.uiState.value.remainingPaymentSeconds in 840..841)

        model.dispatch(OrderDetailIntent.OperationClicked(order.visibleButtons.single { it.code == "CONTINUE_PAYMENT" }))
        // Alipay (stand-in) answers "cancelled by the user"; the page hands over to the payment result
        awaitMain(step) { shadowOf(page).peekNextStartedActivity() != null }
        val result = shadowOf(page).nextStartedActivity
        assertEquals(PaymentResultActivity::class.java.name, result.component?.className)
        assertEquals("PN1001", result.getStringExtra("paymentNo"))
        assertTrue(HostStandIns.backendRequests().single { it.startsWith("POST /dyna-trade/payment/payment-create") }.contains("OD1001"))
        // Back from the result page, the detail page drops the payment it had pending
        detail.pause().resume()
    }

    @Test
    fun sellerTracksTheShipmentOnTheKuaidi100Page() {
        // The start (splash) fetches the cloud settings; the tracking host is allowed by INTERNAL_SECURITY_DOMAINS
        CloudConfigHelper.fetchAllConfig()
        awaitMain { SpUtils.getValue("__cch_cloudConfig", CloudConfigEntityV2::class.java) != null }
        val page = openFromIdleList(MallOrderListRoute.ROLE_SELLER, "OD3001").get()
        val model = page.detailModel()
        val order = model.shownOrder()
        assertEquals("已发货", order.statusDesc)
        assertEquals(null, model.uiState.value.remainingPaymentSeconds)
        val track = order.visibleButtons.single()
        assertEquals("查看物流", track.text)

        model.dispatch(OrderDetailIntent.OperationClicked(track))
        awaitMain(step) { shadowOf(page).peekNextStartedActivity() != null }
        assertTrue(HostStandIns.backendRequests().single { it.startsWith("POST /dyna-trade/order/action/execute") }.contains("DELIVERY_TRACK"))
        val intent = shadowOf(page).nextStartedActivity
        assertEquals(MallShippingWebViewActivity::class.java.name, intent.component?.className)
        val web = Robolectric.buildActivity(MallShippingWebViewActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        assertEquals("https://m.kuaidi100.com/app/query/?com=shunfeng&nu=SF1400000001", shadowOf(web.webView).lastLoadedUrl)
    }
}
