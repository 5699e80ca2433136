package com.solnodex.component.mall

import com.solnodex.component.mall.detail.MallPurchaseAvailabilityKind
import com.solnodex.component.mall.detail.MallPurchaseAvailabilityMapper
import com.solnodex.component.mall.order.detail.OrderDetailCountdownExpiryAction
import com.solnodex.component.mall.order.detail.OrderDetailCountdownExpiryState
import com.solnodex.component.mall.order.list.OrderOperation
import com.solnodex.component.mall.order.list.OrderStatus
import com.solnodex.component.mall.order.list.isVisibleForRoleAndStatus
import com.solnodex.component.mall.api.IMallService.OrderRole
import com.solnodex.component.mall.pricing.MallPricingCalculator
import com.solnodex.component.mall.pricing.MallShippingMode
import com.solnodex.component.mall.pricing.MallShippingSelection
import com.solnodex.component.mall.publish.isMallPositivePrice
import com.solnodex.component.mall.publish.toMallPriceEditingInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Rules the mall jobs rest on: purchase availability, price input and fee, order actions, payment countdown. */
@RunWith(RobolectricTestRunner::class)
class MallRulesTest {

    @Test
    fun onlyBuyNowStatusEnablesPurchase() {
        assertTrue(MallPurchaseAvailabilityMapper.map(10).enabled)
        val soldOut = MallPurchaseAvailabilityMapper.map(20)
        assertEquals(MallPurchaseAvailabilityKind.SOLD_OUT, soldOut.kind)
        assertFalse(soldOut.enabled)
        assertEquals("仅支持大陆地区", MallPurchaseAvailabilityMapper.map(40, "仅支持大陆地区").disabledClickMessage)
        val unknown = MallPurchaseAvailabilityMapper.map(null, "ignored")
        assertFalse(unknown.enabled)
        assertNull(unknown.disabledClickMessage)
    }

    @Test
    fun priceInputKeepsTwoDecimalsAndMustBePositive() {
        assertEquals("12.34", "０１２.３４５".toMallPriceEditingInput())
        assertEquals("1234.5", "¥1,234.5".toMallPriceEditingInput())
        assertFalse("0.00".isMallPositivePrice())
        assertFalse("abc".isMallPositivePrice())
        assertTrue("0.01".isMallPositivePrice())
    }

    @Test
    fun serviceFeeTruncatesToCentsAndCountsFixedShipping() {
        val free = MallPricingCalculator.calculate("110".toBigDecimal(), "0.0333".toBigDecimal(), MallShippingSelection(MallShippingMode.FREE))!!
        assertEquals("3.66".toBigDecimal(), free.serviceFee)
        assertEquals("106.34".toBigDecimal(), free.estimatedTakeHome)
        val fixed = MallPricingCalculator.calculate(
            "100".toBigDecimal(), "0.05".toBigDecimal(), MallShippingSelection(MallShippingMode.FIXED, "10".toBigDecimal()),
        )!!
        assertEquals("5.50".toBigDecimal(), fixed.serviceFee)
        assertNull(MallPricingCalculator.calculate("0".toBigDecimal(), "0.05".toBigDecimal(), MallShippingSelection(MallShippingMode.FREE)))
        assertNull(MallPricingCalculator.calculate("10".toBigDecimal(), "1.5".toBigDecimal(), MallShippingSelection(MallShippingMode.FREE)))
    }

    @Test
    fun orderActionsFollowRoleAndStatus() {
        assertTrue(OrderOperation.CONTINUE_PAYMENT.isVisibleForRoleAndStatus(OrderRole.BUYER, OrderStatus.PENDING_PAYMENT))
        assertFalse(OrderOperation.CONTINUE_PAYMENT.isVisibleForRoleAndStatus(OrderRole.SELLER, OrderStatus.PENDING_PAYMENT))
        assertTrue(OrderOperation.GO_SHIP.isVisibleForRoleAndStatus(OrderRole.SELLER, OrderStatus.PENDING_SHIPMENT))
        assertFalse(OrderOperation.GO_SHIP.isVisibleForRoleAndStatus(OrderRole.BUYER, OrderStatus.PENDING_SHIPMENT))
        assertTrue(OrderOperation.REFUND_ORDER.isVisibleForRoleAndStatus(OrderRole.BUYER, OrderStatus.PENDING_SHIPMENT))
        assertFalse(OrderOperation.REFUND_ORDER.isVisibleForRoleAndStatus(OrderRole.BUYER, OrderStatus.PENDING_RECEIPT))
    }

    @Test
    fun paymentCountdownRefreshesOnceThenRetriesOnceThenStops() {
        val state = OrderDetailCountdownExpiryState()
        assertEquals(301, state.initialSeconds(300))
        assertEquals(OrderDetailCountdownExpiryAction.REFRESH_NOW, state.actionAtZero())
        state.didRender(serverRemainingSeconds = 0, isPendingPayment = true)
        assertEquals(0, state.initialSeconds(0))
        assertEquals(OrderDetailCountdownExpiryAction.RETRY_AFTER_DELAY, state.actionAtZero())
        assertTrue(state.settlementRetryFired())
        state.didRender(serverRemainingSeconds = 0, isPendingPayment = true)
        assertEquals(OrderDetailCountdownExpiryAction.NONE, state.actionAtZero())
        // A render that is no longer pending payment starts counting again.
        state.didRender(serverRemainingSeconds = null, isPendingPayment = false)
        assertEquals(OrderDetailCountdownExpiryAction.REFRESH_NOW, state.actionAtZero())
    }
}
