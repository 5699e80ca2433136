/*
 * Wraps a list of note changes with an optional request id and a deleted-note id; by default the
 * list is empty.
 */
package com.solnodex.symphony.web

import com.google.gson.annotations.SerializedName

data class WebNoteStateChangeCallback(
    @SerializedName("requestId")
    val requestId: String? = null,
    @SerializedName("changes")
    val changes: List<WebNoteNumberChange> = emptyList(),
    @SerializedName("deletedNoteId")
    val deletedNoteId: String = ""
)
