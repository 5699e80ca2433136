/*
 * Gson-mapped delete command that carries only a non-null orderNo.
 */
package com.solnodex.component.mall.order.detail

import com.google.gson.annotations.SerializedName

data class OrderDeleteCommandDto(
    @SerializedName("orderNo")
    val orderNo: String
)
