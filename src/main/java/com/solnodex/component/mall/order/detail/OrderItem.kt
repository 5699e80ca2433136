package com.solnodex.component.mall.order.detail

/**
 * Order item entity.
 */
data class OrderItem(
    val productId: String,
    val title: String,
    val artists: String?,
    val format: String?,
    val unitPrice: String,
    val quantity: Int,
    val cover: String?,
    val releaseYear: Int?,
    val country: String?,
    val styleOrGenre: String?,
    val releaseQuality: String?,
    val coverQuality: String?,
    val releaseActionUri: String? = null
)
