/*
 * A legacy filter value read through Gson. The mapper prefers a non-blank name over value.
 */
package com.solnodex.component.mall.impl.data.remote

import com.google.gson.annotations.SerializedName

data class MallShopProductLegacyFilterValueDto(
    @SerializedName("name") val name: String? = null,
    @SerializedName("value") val value: String? = null,
)
