/*
 * Gson fills these two identifiers from the JSON reply; either may arrive null.
 */
package com.solnodex.symphony.common.data.solnodex

import com.google.gson.annotations.SerializedName

data class SubmitStoreActivityAuditResponse(
    @SerializedName("activityId") val activityId: String?,
    @SerializedName("checkLogId") val checkLogId: String?
)
