/*
 * A legacy filter group read through Gson, whose name or label picks a filter code and whose
 * values become options.
 */
package com.solnodex.component.mall.impl.data.remote

import com.google.gson.annotations.SerializedName

data class MallShopProductLegacyFilterItemDto(
    @SerializedName("name") val name: String? = null,
    @SerializedName("label") val label: String? = null,
    @SerializedName("values") val values: List<MallShopProductLegacyFilterValueDto>? = null,
)
