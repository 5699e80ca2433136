/*
 * Gson-parsed privacy flags for hiding following and follower lists, both nullable ints.
 */
package com.solnodex.symphony.common.data.solnodex.bean.setting.bean

import com.google.gson.annotations.SerializedName

data class PrivacySettingResponse(
    @SerializedName("isHideFollowing")
    val isHideFollowing: Int?,
    @SerializedName("isHideFollower")
    val isHideFollower: Int?
)
