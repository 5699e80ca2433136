/*
 * Gson-mapped search suggestion reply whose helper flattens the optional list into keyword
 * strings.
 */
package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.google.gson.annotations.SerializedName

data class SearchSuggestionResponse(
    @SerializedName("query")
    val query: String? = null,

    @SerializedName("hasResult")
    val hasResult: Boolean? = null,

    @SerializedName("list")
    val list: List<SearchSuggestionItem>? = null
){
    fun suggestionItems(): List<String> {
        // A null list gives an empty result, and null keywords are dropped.
        return list.orEmpty().mapNotNull { it.keyword }
    }
}
