/*
 * Holds Gson-parsed record stores from a web payload and converts only the first into a selection
 * result.
 */
package com.solnodex.symphony.web

import com.google.gson.annotations.SerializedName

data class WebRecordStoreSelectionParam(
    @SerializedName("recordStores")
    val recordStores: List<WebRecordStore>? = null,
) {
    fun firstValidResult(): RecordStoreSelectionResult? {
        return recordStores?.firstOrNull()?.toResult()
    }
}
