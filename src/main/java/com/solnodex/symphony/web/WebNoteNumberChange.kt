/*
 * Holds one note's like, comment and collect figures as parsed by Gson, with each JSON key bound
 * explicitly through SerializedName.
 */
package com.solnodex.symphony.web

import com.google.gson.annotations.SerializedName

data class WebNoteNumberChange(
    @SerializedName("noteId")
    val noteId: String,
    @SerializedName("likeStatus")
    val likeStatus: Int,
    @SerializedName("likeCount")
    val likeCount: Int,
    @SerializedName("commentCount")
    val commentCount: Int,
    @SerializedName("collectStatus")
    val collectStatus: Int,
    @SerializedName("totalCollect")
    val totalCollect: Int
)
