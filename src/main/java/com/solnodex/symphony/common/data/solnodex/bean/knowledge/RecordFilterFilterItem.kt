/*
 * Gson-mapped filter option pairing an Int code and a label with its selectable values.
 */
package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-arg constructor that Gson uses: a
 * missing isMultiSelect stays true, while an explicit JSON null sets it to null.
 */
data class RecordFilterFilterItem(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("desc") val desc: String? = null,
    @SerializedName("values") val values: List<String>? = null,
    @SerializedName("isMultiSelect") val isMultiSelect: Boolean? = true,
)
