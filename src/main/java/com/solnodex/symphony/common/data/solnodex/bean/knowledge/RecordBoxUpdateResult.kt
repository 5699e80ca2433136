/*
 * Gson-mapped result of a record box update, carrying an entity id and a toast message; the JSON
 * key recordSummaryRespList fills items, which is null when the key is absent.
 */
package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.google.gson.annotations.SerializedName

data class RecordBoxUpdateResult(
    @SerializedName("entityId") val entityId: String?,
    @SerializedName("toastMessage") val toastMessage: String?,
    @SerializedName("recordSummaryRespList") val items: List<BoxRecordEntity>? = null,
)
