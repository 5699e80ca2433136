/*
 * Converts a Gson-deserialized store entry into a RecordStoreSelectionResult, or null when either
 * field is absent or blank.
 */
package com.solnodex.symphony.web

import com.google.gson.annotations.SerializedName

data class WebRecordStore(
    @SerializedName("storeId")
    val storeId: String? = null,
    @SerializedName("storeTitle")
    val storeTitle: String? = null
) {
    fun toResult(): RecordStoreSelectionResult? {
        // These fields are only checked for blankness and are passed on untrimmed, so " A " stays
        // " A ".
        val cleanedStoreId = storeId?.takeIf { it.isNotBlank() } ?: return null
        val cleanedStoreTitle = storeTitle?.takeIf { it.isNotBlank() } ?: return null
        return RecordStoreSelectionResult(
            cleanedStoreId,
            cleanedStoreTitle
        )
    }
}
