/*
 * Row result that keeps the rows as a raw Gson JsonArray for the caller to parse, next to the row
 * count and the rows version.
 */
package com.solnodex.symphony.common.data.network.dyna

import com.google.gson.JsonArray
import com.google.gson.annotations.SerializedName

data class DynaSpeakerRowResponse (
    @SerializedName("rows")
    val list: JsonArray,
    @SerializedName("rowsCount")
    val rowsCount: Int,
    @SerializedName("rowsVersion")
    val rowsVersion: Int
)
