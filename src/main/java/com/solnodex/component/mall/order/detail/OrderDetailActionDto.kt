/*
 * Gson-mapped action that holds a single nullable uri string.
 */
package com.solnodex.component.mall.order.detail

import com.google.gson.annotations.SerializedName

data class OrderDetailActionDto(
    @SerializedName("uri")
    val uri: String?
)
