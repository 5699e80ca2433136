/*
 * Gson-mapped page of shop product cards returned by getShopProductList; every field is nullable
 * and defaults to null.
 */
package com.solnodex.component.mall.impl.data.remote

import com.google.gson.annotations.SerializedName

data class MallShopProductPageDto(
    @SerializedName("items")
    val items: List<MallShopProductCardDto>? = null,
    @SerializedName("total")
    val total: Int? = null,
    @SerializedName("lastId")
    val lastId: String? = null,
    @SerializedName("hasMore")
    val hasMore: Boolean? = null
)
