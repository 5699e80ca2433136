package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.google.gson.annotations.SerializedName

/**清空牛盒请求参数*/
data class CollectRecordBoxClean(
    @SerializedName("authCookie") val authCookie: String?
)
