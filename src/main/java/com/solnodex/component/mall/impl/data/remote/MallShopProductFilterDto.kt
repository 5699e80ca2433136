/*
 * Gson model for a shop filter response. Filter and sort options share one item type.
 */
package com.solnodex.component.mall.impl.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Legacy entries arrive under "items" with their own type.
 */
data class MallShopProductFilterDto(
    @SerializedName("filterItems") val filterItems: List<MallShopProductFilterItemDto>? = null,
    @SerializedName("sortItems") val sortItems: List<MallShopProductFilterItemDto>? = null,
    @SerializedName("items") val items: List<MallShopProductLegacyFilterItemDto>? = null,
)
