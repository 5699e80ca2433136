/*
 * Models the order detail response that Gson parses: status code and description, current role,
 * server time, operation buttons, remaining pay seconds, receiver and sender addresses,
 * counterparty, item, order info, fee and delivery blocks.
 */
package com.solnodex.component.mall.order.detail

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so any nested block or value absent from the JSON reaches consumers as
 * null and must be checked before use.
 */
data class OrderDetailDto(
    @SerializedName("status")
    val status: Int?,
    @SerializedName("statusDesc")
    val statusDesc: String?,
    @SerializedName("currentRole")
    val currentRole: Int?,
    @SerializedName("serverTime")
    val serverTime: Long?,
    @SerializedName("operationButtons")
    val operationButtons: List<OrderOperationButtonDto>?,
    @SerializedName("payRemainSeconds")
    val payRemainSeconds: Int?,
    @SerializedName("receiver")
    val receiver: OrderAddressDto?,
    @SerializedName("sender")
    val sender: OrderAddressDto?,
    @SerializedName("counterparty")
    val counterparty: OrderDetailCounterpartyDto?,
    @SerializedName("item")
    val item: OrderItemDto?,
    @SerializedName("orderInfo")
    val orderInfo: OrderInfoDto?,
    @SerializedName("fee")
    val fee: OrderFeeDto?,
    @SerializedName("delivery")
    val delivery: OrderDeliveryDto?,
)
