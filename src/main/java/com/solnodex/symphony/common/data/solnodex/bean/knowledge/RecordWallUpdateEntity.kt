/*
 * Pairs an auth cookie with a list of wall records taken from one JSON payload; either may be
 * null.
 */
package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.google.gson.annotations.SerializedName

data class RecordWallUpdateEntity(
    @SerializedName("authCookie") val authCookie: String?,
    @SerializedName("walls") val walls: List<CollectionRecordEntity>?,
)
