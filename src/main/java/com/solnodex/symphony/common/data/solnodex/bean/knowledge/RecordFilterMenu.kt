/*
 * Gson-mapped filter menu holding general and user-specific sort and filter lists, plus the record
 * box info and its Int status; hasUserTab looks only at the two user lists.
 */
package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.google.gson.annotations.SerializedName

data class RecordFilterMenu(
    @SerializedName("sortItems") val sortItems: List<RecordFilterSortItem>? = null,
    @SerializedName("filterItems") val filterItems: List<RecordFilterFilterItem>? = null,
    @SerializedName("userSortItems") val userSortItems: List<RecordFilterSortItem>? = null,
    @SerializedName("userFilterItems") val userFilterItems: List<RecordFilterFilterItem>? = null,
    @SerializedName("recordBox") val recordBox: BoxInfo? = null,
    @SerializedName("recordBoxStatus") val recordBoxStatus: Int? = null,
) {
    /**
     * Checks presence, not content: an empty userSortItems list still gives true, and only both
     * lists null gives false.
     */
    fun hasUserTab(): Boolean =
        userSortItems != null || userFilterItems != null
}
