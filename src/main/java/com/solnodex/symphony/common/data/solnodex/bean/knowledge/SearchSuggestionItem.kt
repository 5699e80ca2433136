package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.google.gson.annotations.SerializedName

/**
 * 搜索联想词条目
 */
data class SearchSuggestionItem(
    @SerializedName("keyword")
    val keyword: String? = null,

    @SerializedName("termType")
    val termType: String? = null
)
