package com.solnodex.component.mall.order

import com.solnodex.component.mall.api.IMallService
import com.solnodex.component.account.AccountTestApp
import com.solnodex.component.account.awaitMain
import com.solnodex.component.account.dropStaleGuestLogin
import com.solnodex.component.account.startAccountHosts
import androidx.lifecycle.ViewModelProvider
import com.solnodex.component.mall.order.detail.MallOrderDetail
import com.solnodex.component.mall.order.detail.OrderDetailActivity
import com.solnodex.component.mall.order.detail.OrderDetailIntent
import com.solnodex.component.mall.order.detail.OrderDetailPage
import com.solnodex.component.mall.order.detail.OrderDetailViewModel
import com.solnodex.component.mall.order.list.OrderActionSource
import com.solnodex.component.mall.order.list.OrderListIntent
import com.solnodex.component.mall.order.list.OrderListViewModel
import com.solnodex.component.mall.order.list.OrderOperation
import com.solnodex.component.mall.order.list.OrderStatus
import com.solnodex.component.mall.order.list.data.OrderListRepositoryProvider
import com.solnodex.component.mall.payment.result.PaymentResultActivity
import com.solnodex.component.account.useBackendStandIn
import com.solnodex.lib.router.DynaRouter
import com.solnodex.symphony.common.data.solnodex.bean.CloudConfigEntityV2
import com.solnodex.symphony.common.manager.CloudConfigHelper
import com.solnodex.symphony.common.utils.SpUtils
import com.solnodex.symphony.mall.shipping.MallShippingWebViewActivity
import com.solnodex.symphony.route.contract.mall.MallOrderDetailRoute
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import android.app.Activity
import android.app.Application
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import standin.HostStandIns

/**
 * Job 71: a buyer's order list loads, and cancelling an order asks first, then calls the backend; the order detail
 * shows the buyer the payment countdown and pays through the billing stand-in, and shows the seller the shipped order
 * whose tracking opens the kuaidi100 page (in MainApp, whose graph the web page needs).
 */
@RunWith(RobolectricTestRunner::class)
class MallOrderListJobTest {

    @Test
    @Config(application = Application::class)
    fun buyerCancelsAPendingOrderAfterConfirming() {
        useBackendStandIn()
        val model = OrderListViewModel(
            IMallService.OrderRole.BUYER,
            IMallService.OrderTab.ALL,
            OrderListRepositoryProvider.getRepository(),
        )
        awaitMain { model.uiState.value.currentTab.hasLoaded }
        val order = model.uiState.value.currentTab.items.single()
        assertEquals("OD1001", order.orderNo)
        assertEquals(OrderStatus.PENDING_PAYMENT, order.status)
        assertEquals(OrderOperation.CONTINUE_PAYMENT, order.directActions.single().code)

        val cancel = order.moreActions.single { it.code == OrderOperation.CANCEL_ORDER }
        model.dispatch(OrderListIntent.ActionClick(order.orderNo, cancel, OrderActionSource.MORE_MENU))
        assertEquals(OrderOperation.CANCEL_ORDER, model.uiState.value.confirmation?.operation)
        model.dispatch(OrderListIntent.ConfirmAction)
        awaitMain { HostStandIns.backendRequests().any { it.startsWith("POST /dyna-trade/order/cancel") } }
        assertTrue(HostStandIns.backendRequests().single { it.startsWith("POST /dyna-trade/order/cancel") }.contains("OD1001"))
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
        awaitMain { uiState.value.page is OrderDetailPage.Content }
        return (uiState.value.page as OrderDetailPage.Content).detail
    }

    @Test
    @Config(application = AccountTestApp::class)
    fun buyerSeesTheCountdownAndPayingIsAnsweredUnpaid() {
        startAccountHosts()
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
        awaitMain { shadowOf(page).peekNextStartedActivity() != null }
        val result = shadowOf(page).nextStartedActivity
        assertEquals(PaymentResultActivity::class.java.name, result.component?.className)
        assertEquals("PN1001", result.getStringExtra("paymentNo"))
        assertTrue(HostStandIns.backendRequests().single { it.startsWith("POST /dyna-trade/payment/payment-create") }.contains("OD1001"))
        // Back from the result page, the detail page drops the payment it had pending
        detail.pause().resume()
    }

    @Test
    fun sellerTracksTheShipmentOnTheKuaidi100Page() {
        dropStaleGuestLogin()
        startAccountHosts()
        // The start (splash) fetches the cloud settings; the tracking host is allowed by INTERNAL_SECURITY_DOMAINS
        CloudConfigHelper.fetchAllConfig()
        awaitMain { SpUtils.getValue("__cch_cloudConfig", CloudConfigEntityV2::class.java) != null }
        val page = openOrderDetail("OD3001", MallOrderDetailRoute.ROLE_SELLER).get()
        val model = page.detailModel()
        val order = model.shownOrder()
        assertEquals("已发货", order.statusDesc)
        assertEquals(null, model.uiState.value.remainingPaymentSeconds)
        val track = order.visibleButtons.single()
        assertEquals("查看物流", track.text)

        model.dispatch(OrderDetailIntent.OperationClicked(track))
        awaitMain { shadowOf(page).peekNextStartedActivity() != null }
        assertTrue(HostStandIns.backendRequests().single { it.startsWith("POST /dyna-trade/order/action/execute") }.contains("DELIVERY_TRACK"))
        val intent = shadowOf(page).nextStartedActivity
        assertEquals(MallShippingWebViewActivity::class.java.name, intent.component?.className)
        val web = Robolectric.buildActivity(MallShippingWebViewActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        assertEquals("https://m.kuaidi100.com/app/query/?com=shunfeng&nu=SF1400000001", shadowOf(web.webView).lastLoadedUrl)
        // This app's start left its guest login unfinished; later MainApp tests must not wait on it
        dropStaleGuestLogin()
    }
}
