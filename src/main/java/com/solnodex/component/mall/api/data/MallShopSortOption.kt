/*
 * Pairs a sort code with its display text.
 */
package com.solnodex.component.mall.api.data

data class MallShopSortOption(
    val code: Int,
    val description: String
)
