/*
 * Carries a product id, dialog texts and whether confirming is destructive.
 */
package com.solnodex.component.mall.shop

data class MallShopDeleteConfirmationUiState(
    val productId: String,
    val title: String,
    val message: String,
    val confirmText: String,
    val dismissText: String,
    val confirmDestructive: Boolean,
)
