package com.solnodex.symphony.common.data.network.dyna

import com.google.gson.annotations.SerializedName

/**
 * PlayId - immutable object: < 'Timestamp', 'System member ID' >
 */

data class PlayId(

	@field:SerializedName("systemMemberId")
	val systemMemberId: String?,

	@field:SerializedName("timestamp")
	val timestamp: Double?
)
