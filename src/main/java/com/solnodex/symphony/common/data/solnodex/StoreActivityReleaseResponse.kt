/*
 * Describes one release as it arrives in JSON. Gson binds each property by the key in its
 * @SerializedName annotation. The type alias lets the store's release list items reuse the same
 * shape, so both lists are parsed into one class.
 */
package com.solnodex.symphony.common.data.solnodex

import com.solnodex.symphony.common.data.solnodex.bean.items.card.Action
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key that is missing or null in the JSON reads as null, and
 * callers must handle that case. The action property holds a nested Action object rather than a
 * plain value.
 */
data class StoreActivityReleaseResponse(
    @SerializedName("releaseId") val releaseId: String?,
    @SerializedName("entityId") val entityId: String?,
    @SerializedName("cover") val cover: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("releaseYear") val releaseYear: Int?,
    @SerializedName("catNoList") val catNoList: List<String>?,
    @SerializedName("format") val format: String?,
    @SerializedName("formatType") val formatType: Int?,
    @SerializedName("status") val status: Int?,
    @SerializedName("country") val country: List<String>?,
    @SerializedName("artistNames") val artistNames: List<String>?,
    @SerializedName("recordMarkStatus") val recordMarkStatus: Int?,
    @SerializedName("styleOrGenre") val styleOrGenre: String?,
    @SerializedName("price") val price: String?,
    @SerializedName("sort") val sort: Int?,
    @SerializedName("action") val action: Action?,
    @SerializedName("subFormatType") val subFormatType: String? = null,
)

/** The store's release list items carry the same fields as an activity's releases. */
typealias StoreReleaseListItemResponse = StoreActivityReleaseResponse
