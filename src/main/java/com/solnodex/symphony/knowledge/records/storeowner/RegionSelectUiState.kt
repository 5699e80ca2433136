/*
 * Holds the screen state for one level of region selection: the chosen parents, the options for
 * that level, and the loading and failure flags. Derived properties pick the parent code and title
 * from the current level.
 */
package com.solnodex.symphony.knowledge.records.storeowner

import com.solnodex.symphony.knowledge.records.storeowner.model.RegionOption
import com.solnodex.symphony.knowledge.records.storeowner.model.RegionSelectLevel

data class RegionSelectUiState(
    val level: RegionSelectLevel = RegionSelectLevel.PROVINCE,
    val provinceCode: String = "",
    val provinceName: String = "",
    val cityCode: String = "",
    val cityName: String = "",
    val useTradeRegionChildren: Boolean = false,
    val options: List<RegionOption> = emptyList(),
    val isLoading: Boolean = true,
    val isLoadFailed: Boolean = false,
    val errorMessage: String? = null
) {
    /**
     * This is null at the province level and whenever the relevant parent code is blank; for
     * example, CITY with provinceCode "" gives null, while CITY with "11" gives "11".
     */
    val parentCode: String?
        get() = when (level) {
            RegionSelectLevel.PROVINCE -> ""
            RegionSelectLevel.CITY -> provinceCode
            RegionSelectLevel.DISTRICT -> cityCode
        }.ifBlank { null }

    val title: String
        get() = when (level) {
            RegionSelectLevel.PROVINCE -> "选择省份"
            RegionSelectLevel.CITY -> "选择城市"
            RegionSelectLevel.DISTRICT -> "选择区县"
        }
}
