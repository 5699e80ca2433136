/*
 * Action result with an optional h5Url, parsed by OrderActionResponseDtoAdapter through
 * @JsonAdapter.
 */
package com.solnodex.component.mall.order.list.data

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

@JsonAdapter(OrderActionResponseDtoAdapter::class)
data class OrderActionResponseDto(
    @SerializedName("h5Url") val h5Url: String? = null,
)
