/*
 * Wraps a firmware update status, which may be null, as a network element whose type field is
 * always "firmwareUpdateStatus".
 */
package com.solnodex.symphony.common.data.network.dyna

import com.google.gson.annotations.SerializedName

data class DynaSpeakerFwUpdateStatusResponseEntity(
    @SerializedName("firmwareUpdateStatus") val firmwareUpdateStatus: SpeakerFwUpdateStatusEntity?
) : DynaSpeakerNetElementEntity() {
    @SerializedName("type") val type: String = "firmwareUpdateStatus"
}
