/*
 * Fixed dp sizes for the shipping summary layout: a 3 dp corner radius and 8 dp item spacing.
 */
package com.solnodex.component.mall.detail

internal object MallProductDetailShippingSummaryLayoutSpec {
    const val CORNER_RADIUS_DP: Int = 3

    const val ITEM_SPACING_DP: Int = 8
}
