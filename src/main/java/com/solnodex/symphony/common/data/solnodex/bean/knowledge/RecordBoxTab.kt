/*
 * Key/value pair deserialized by Gson, where key is mutable and value is fixed.
 */
package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.google.gson.annotations.SerializedName

data class RecordBoxTab(
    @SerializedName("key") var key: String?,
    @SerializedName("value") val value: String?
)
