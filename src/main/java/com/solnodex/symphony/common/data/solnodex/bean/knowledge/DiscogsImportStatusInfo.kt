/*
 * Gson-mapped import status: an importing flag, the last import time and the percent done, each
 * null when absent.
 */
package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.google.gson.annotations.SerializedName

data class DiscogsImportStatusInfo(
    @SerializedName("isImporting")
    val isImporting: Int? = null,  // 是否在导入当中

    @SerializedName("createTime")
    val createTime: Long? = null, // 上一次导入的时间

    @SerializedName("percent")
    val percent: Int? = null, // 导入的百分比
)
