/*
 * Freight setting: a mode plus an optional fixed amount in yuan.
 */
package com.solnodex.component.mall.api.data

import java.math.BigDecimal

data class MallFreight(
    val mode: MallFreightMode,
    val fixedAmountYuan: BigDecimal? = null,
)
