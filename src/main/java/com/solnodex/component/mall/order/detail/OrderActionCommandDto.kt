package com.solnodex.component.mall.order.detail

import com.google.gson.annotations.SerializedName

/**
 * 商城订单详情操作请求传输对象。
 *
 * @property orderNo 当前订单号
 * @property actionCode 操作动作标识
 */
data class OrderActionCommandDto(
    @SerializedName("orderNo")
    val orderNo: String,
    @SerializedName("actionCode")
    val actionCode: String,
)
