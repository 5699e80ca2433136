/*
 * Carries the same six note fields, but each is nullable and defaults to null, so a sync payload
 * may set any subset of them.
 */
package com.solnodex.symphony.web

import com.google.gson.annotations.SerializedName

data class WebNoteNumberSyncParam(
    @SerializedName("noteId")
    val noteId: String? = null,
    @SerializedName("likeStatus")
    val likeStatus: Int? = null,
    @SerializedName("likeCount")
    val likeCount: Int? = null,
    @SerializedName("commentCount")
    val commentCount: Int? = null,
    @SerializedName("collectStatus")
    val collectStatus: Int? = null,
    @SerializedName("totalCollect")
    val totalCollect: Int? = null
)
