package com.solnodex.component.mall.order

import com.solnodex.component.mall.api.IMallService
import com.solnodex.component.account.awaitMain
import com.solnodex.component.mall.order.list.OrderActionSource
import com.solnodex.component.mall.order.list.OrderListIntent
import com.solnodex.component.mall.order.list.OrderListViewModel
import com.solnodex.component.mall.order.list.OrderOperation
import com.solnodex.component.mall.order.list.OrderStatus
import com.solnodex.component.mall.order.list.data.OrderListRepositoryProvider
import com.solnodex.component.mall.startMallBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import android.app.Application
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.RobolectricTestRunner
import standin.HostStandIns

/** Job 71: a buyer's order list loads, and cancelling an order asks first, then calls the backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MallOrderListJobTest {

    @Test
    fun buyerCancelsAPendingOrderAfterConfirming() {
        startMallBackend()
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
}
