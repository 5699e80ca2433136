package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.google.gson.annotations.SerializedName
import com.solnodex.symphony.common.data.solnodex.bean.note.DynaAuthor

/**
 * Why a record is recommended, and who recommends it.
 */
data class RecordRecommendRemark(
    @SerializedName("remark") val remark: String? = null,
    @SerializedName("owner") val owner: DynaAuthor? = null,
)
