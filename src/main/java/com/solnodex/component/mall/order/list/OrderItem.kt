/*
 * Immutable data class for one order-list row: order number and status, delivery details, product
 * fields, amounts and the actions offered for the order.
 */
package com.solnodex.component.mall.order.list

import java.math.BigDecimal

/**
 * Besides orderNo, status, the two string lists, both action lists and hasMoreActions, every field
 * is nullable; payableAmount is a String, while unitPrice and freightAmount are BigDecimal.
 */
data class OrderItem(
    val orderNo: String,
    val status: OrderStatus,
    val statusDesc: String?,
    val deliveryStatus: Int?,
    val deliveryStatusDesc: String?,
    val deliveryInfo: OrderDeliveryInfo?,
    val group: String?,
    val productId: String?,
    val skuCode: String?,
    val productVersion: Int?,
    val releaseId: String?,
    val cover: String?,
    val title: String?,
    val artistNames: List<String>,
    val format: String?,
    val releaseYear: Int?,
    val country: List<String>,
    val styleOrGenre: String?,
    val releaseQualityDesc: String?,
    val coverQualityDesc: String?,
    val quantity: Int?,
    val unitPrice: BigDecimal?,
    val freightAmount: BigDecimal?,
    val payableAmount: String?,
    val paymentChannel: String?,
    val createTimeMillis: Long?,
    val counterparty: OrderCounterparty?,
    val directActions: List<OrderAction>,
    val moreActions: List<OrderAction>,
    val hasMoreActions: Boolean,
)
