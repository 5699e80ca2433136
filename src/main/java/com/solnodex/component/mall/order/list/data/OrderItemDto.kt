package com.solnodex.component.mall.order.list.data

import com.google.gson.annotations.SerializedName

/**
 * 单个订单。
 */
data class OrderItemDto(
    @SerializedName("orderNo") val orderNo: String? = null,
    @SerializedName("status") val status: Int? = null,
    @SerializedName("statusDesc") val statusDesc: String? = null,
    @SerializedName("deliveryStatus") val deliveryStatus: Int? = null,
    @SerializedName("deliveryStatusDesc") val deliveryStatusDesc: String? = null,
    @SerializedName("deliveryInfo") val deliveryInfo: OrderDeliveryInfoDto? = null,
    @SerializedName("group") val group: String? = null,
    @SerializedName("productId") val productId: Long? = null,
    @SerializedName("skuCode") val skuCode: String? = null,
    @SerializedName("productVersion") val productVersion: Int? = null,
    @SerializedName("releaseId") val releaseId: Long? = null,
    @SerializedName("cover") val cover: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("artistNames") val artistNames: List<String>? = null,
    @SerializedName("format") val format: String? = null,
    @SerializedName("releaseYear") val releaseYear: Int? = null,
    @SerializedName("country") val country: List<String>? = null,
    @SerializedName("styleOrGenre") val styleOrGenre: String? = null,
    @SerializedName("releaseQualityDesc") val releaseQualityDesc: String? = null,
    @SerializedName("coverQualityDesc") val coverQualityDesc: String? = null,
    @SerializedName("quantity") val quantity: Int? = null,
    /** 金额字符串 */
    @SerializedName("unitPrice") val unitPrice: String? = null,
    @SerializedName("freightAmount") val freightAmount: String? = null,
    @SerializedName("payableAmount") val payableAmount: String? = null,
    @SerializedName("paymentChannel") val paymentChannel: String? = null,
    @SerializedName("createTime") val createTime: Long? = null,
    @SerializedName("counterparty") val counterparty: OrderCounterpartyDto? = null,
    @SerializedName("operationButtonGroup") val operationButtonGroup: OrderButtonGroupDto? = null,
)
