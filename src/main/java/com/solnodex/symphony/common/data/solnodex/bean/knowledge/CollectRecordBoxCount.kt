package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.google.gson.annotations.SerializedName

/**牛盒中的盒子数量*/
data class CollectRecordBoxCount(
    @SerializedName("message") val message: String?,
    @SerializedName("total") val total: Int?
)
