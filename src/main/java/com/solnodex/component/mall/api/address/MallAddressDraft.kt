/*
 * Holds editable address fields without an id, each defaulting to empty or null for a new entry.
 */
package com.solnodex.component.mall.api.address

data class MallAddressDraft(
    val contactName: String = "",
    val mobile: String = "",
    val provinceCode: String = "",
    val provinceName: String = "",
    val cityCode: String = "",
    val cityName: String = "",
    val districtCode: String = "",
    val districtName: String = "",
    val townCode: String? = null,
    val townName: String? = null,
    val address: String = "",
) {
    /**
     * Joins non-blank region names with hyphens: names "A", "B", a blank district and no town give
     * "A-B", and all blank gives "".
     */
    fun getRegionText(): String {
        return listOf(provinceName, cityName, districtName, townName.orEmpty())
            .filter { it.isNotBlank() }
            .joinToString("-")
    }
}
