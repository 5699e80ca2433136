/*
 * Gson-mapped badge summary; every field is nullable and defaults to null, so missing JSON keys
 * leave it null.
 */
package com.solnodex.component.mall.impl.data.remote

import com.google.gson.annotations.SerializedName

data class MallBadgeBriefDto(
    @SerializedName("badgeId")
    val badgeId: Long? = null,
    @SerializedName("badgeTitle")
    val badgeTitle: String? = null,
    @SerializedName("iconUrl")
    val iconUrl: String? = null,
)
