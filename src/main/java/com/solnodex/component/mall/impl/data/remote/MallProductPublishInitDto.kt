/*
 * Gson fills each property from the JSON key named in its SerializedName annotation, and every
 * property is nullable with a null default, so callers must handle any key missing from the
 * response.
 */
package com.solnodex.component.mall.impl.data.remote

import com.google.gson.annotations.SerializedName

data class MallProductPublishInitDto(
    @SerializedName("release")
    val release: MallProductReleaseDto? = null,
    @SerializedName("releasePersonal")
    val releasePersonal: MallReleasePersonalDto? = null,
    @SerializedName("releaseQualityList")
    val releaseQualityList: List<MallQualityTypeDto>? = null,
    @SerializedName("coverQualityList")
    val coverQualityList: List<MallQualityTypeDto>? = null,
    @SerializedName("freightType")
    val freightType: Int? = null,
)
