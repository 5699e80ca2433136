/*
 * Estimates the service fee and the seller's take-home amount for a price. It returns null if the
 * fee rate is missing or outside 0..1, if the price is not positive, or if FIXED shipping lacks a
 * non-negative amount.
 */
package com.solnodex.component.mall.pricing

import java.math.BigDecimal
import java.math.RoundingMode

internal object MallPricingCalculator {
    fun calculate(
        price: BigDecimal,
        actualFeeRate: BigDecimal?,
        shipping: MallShippingSelection
    ): MallPricingEstimate? {
        val feeRate = actualFeeRate
            ?.takeIf { it >= BigDecimal.ZERO && it <= BigDecimal.ONE }
            ?: return null
        if (price <= BigDecimal.ZERO) return null

        // FREE and DISTANCE use the price alone, while FIXED adds the shipping amount, so the fee
        // is charged on both.
        val orderAmount = when (shipping.mode) {
            MallShippingMode.FREE,
            MallShippingMode.DISTANCE -> price
            MallShippingMode.FIXED -> {
                val fixedAmount = shipping.fixedShippingAmount
                    ?.takeIf { it >= BigDecimal.ZERO }
                    ?: return null
                price + fixedAmount
            }
        }
        // Both amounts are truncated to two decimals. For example, price 10 with fixed shipping 5
        // at rate 0.055 gives an order of 15, a fee of 0.825 cut to 0.82, and a take-home of
        // 14.18.
        val serviceFee = moneyDown(orderAmount * feeRate)
        val estimatedTakeHome = moneyDown((orderAmount - serviceFee).max(BigDecimal.ZERO))

        return MallPricingEstimate(
            serviceFee = serviceFee,
            estimatedTakeHome = estimatedTakeHome
        )
    }

    private fun moneyDown(value: BigDecimal): BigDecimal {
        return value.setScale(2, RoundingMode.DOWN)
    }
}
