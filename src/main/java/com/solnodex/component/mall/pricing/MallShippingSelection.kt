/*
 * Pairs a shipping mode with an optional fixed shipping amount.
 */
package com.solnodex.component.mall.pricing

import java.math.BigDecimal

data class MallShippingSelection(
    val mode: MallShippingMode,
    val fixedShippingAmount: BigDecimal? = null
)
