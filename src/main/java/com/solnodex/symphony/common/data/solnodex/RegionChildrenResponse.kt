/*
 * Models a region node that Gson fills from JSON; children holds further nodes of the same type,
 * so nested levels parse into a tree, and any field may be null.
 */
package com.solnodex.symphony.common.data.solnodex

import com.google.gson.annotations.SerializedName

data class RegionChildrenResponse(
    @SerializedName("code")
    val code: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("cityCode")
    val cityCode: String?,
    @SerializedName("level")
    val level: String?,
    @SerializedName("center")
    val center: String?,
    @SerializedName("children")
    val children: List<RegionChildrenResponse>?,
)
