package com.solnodex.symphony.common.data.network.dyna

import com.google.gson.annotations.SerializedName

/**
 * The playlist play mode (repeat and shuffle).
 */

data class PlayMode(

	@field:SerializedName("repeatAll")
	val repeatAll: Boolean?,

	@field:SerializedName("shuffleRepeatAll")
	val shuffleRepeatAll: Boolean?,

	@field:SerializedName("shuffleRepeatOne")
	val shuffleRepeatOne: Boolean?,

	@field:SerializedName("repeatOne")
	val repeatOne: Boolean?,

	@field:SerializedName("shuffle")
	val shuffle: Boolean?
)
