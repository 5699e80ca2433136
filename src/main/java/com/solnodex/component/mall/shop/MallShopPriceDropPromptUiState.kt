/*
 * Immutable state of a price-drop input prompt for one product; only prefixText is optional.
 */
package com.solnodex.component.mall.shop

data class MallShopPriceDropPromptUiState(
    val productId: String,
    val title: String,
    val value: String,
    val prefixText: String? = null,
    val placeholder: String,
    val helperText: String,
    val confirmText: String,
    val dismissText: String
)
