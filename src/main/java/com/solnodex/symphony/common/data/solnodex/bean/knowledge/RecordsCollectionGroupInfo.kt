/*
 * Describes one collection group read from JSON; the property name is filled from the JSON key
 * groupName, so a rename must keep that annotation.
 */
package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.google.gson.annotations.SerializedName

data class RecordsCollectionGroupInfo(
    @SerializedName("id")
    val id: Int? = null,

    @SerializedName("boxId")
    val boxId: String? = null,

    @SerializedName("groupName")
    val name: String? = null,

    @SerializedName("sort")
    val sort: Int? = null,

    @SerializedName("count")
    val count: Int? = null
)
