/*
 * Carries display-ready values for the order detail body: receiver count, optional counterparty,
 * field and tag lists, text lines, and flags controlling remark and payment-method visibility.
 */
package com.solnodex.component.mall.order.detail

data class OrderDetailBodyProjection(
    val receiverCount: Int,
    val counterparty: OrderDetailCounterpartyPresentation?,
    val orderInformationFields: List<String>,
    val qualityTags: List<String>,
    val shippingTags: List<String>,
    val metadataText: String,
    val payableText: String,
    val showRemark: Boolean,
    val showPaymentMethod: Boolean
)
