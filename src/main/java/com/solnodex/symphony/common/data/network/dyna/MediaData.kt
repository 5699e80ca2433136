/*
 * Gson-mapped media payload pairing optional metadata with an optional list of resource items.
 */
package com.solnodex.symphony.common.data.network.dyna

import com.google.gson.annotations.SerializedName

data class MediaData(
    @field:SerializedName("metaData")
    val metaData: MetaData?,

    @field:SerializedName("resources")
    val resources: List<ResourcesItem>?
)
