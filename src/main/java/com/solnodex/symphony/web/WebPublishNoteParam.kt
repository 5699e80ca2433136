/*
 * Maps a Gson-deserialized publish-note request onto WebPublishNoteInput, trimming each field and
 * dropping the whole request when the store id or title is unusable.
 */
package com.solnodex.symphony.web

import com.google.gson.annotations.SerializedName

data class WebPublishNoteParam(
    @SerializedName("methodName")
    val methodName: String? = null,
    @SerializedName("recordStoreId")
    val recordStoreId: String? = null,
    @SerializedName("recordStoreTitle")
    val recordStoreTitle: String? = null
) {
    fun toInput(): WebPublishNoteInput? {
        // The store id and title are required: if either is null or only whitespace (e.g. "  "),
        // toInput returns null.
        val cleanedRecordStoreId = recordStoreId?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        val cleanedRecordStoreTitle = recordStoreTitle?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        // The method name is optional, so a blank value becomes null instead of rejecting the
        // request.
        val cleanedMethodName = methodName?.trim()?.takeIf { it.isNotEmpty() }

        return WebPublishNoteInput(
            recordStoreId = cleanedRecordStoreId,
            recordStoreTitle = cleanedRecordStoreTitle,
            methodName = cleanedMethodName
        )
    }
}
