/*
 * Gson-mapped sort option pairing an Int code with its display text.
 */
package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.google.gson.annotations.SerializedName

data class RecordFilterSortItem(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("desc") val desc: String? = null,
)
