/*
 * Pairs a filter code with its set of chosen values.
 */
package com.solnodex.component.mall.api.data

data class MallShopFilterSelection(
    val code: Int,
    val values: Set<String>,
)
