/*
 * Gson-mapped result of publishing a note, with every field nullable; recordIds is read from the
 * JSON key offRecordIds.
 */
package com.solnodex.symphony.common.data.solnodex.bean

import com.google.gson.annotations.SerializedName

data class NotePublish(
    @SerializedName("noteId")
    val noteId: String?,
    @SerializedName("offRecordIds")
    val recordIds:List<String>?,
    @SerializedName("offTopicIds")
    val offTopicIds: List<String>?,
)
