/*
 * A picked province, city and district, each stored as a code and a name, and parcelable.
 * displayName joins the non-blank names with "-", so P, C and a blank district give "P-C".
 * isComplete needs the province and district names but does not check the city.
 */
package com.solnodex.symphony.knowledge.records.storeowner.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class RegionSelection(
    val provinceCode: String = "",
    val provinceName: String = "",
    val cityCode: String = "",
    val cityName: String = "",
    val districtCode: String = "",
    val districtName: String = ""
) : Parcelable {

    val displayName: String
        get() = listOf(provinceName, cityName, districtName)
            .filter { it.isNotBlank() }
            .joinToString("-")

    val isComplete: Boolean
        get() = provinceName.isNotBlank() && districtName.isNotBlank()
}
