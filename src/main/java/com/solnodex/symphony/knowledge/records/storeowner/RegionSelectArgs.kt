/*
 * Carries the arguments for one step of a province, city or district selection, built from Intent
 * extras by the companion factory and judged by the isValid rule. Missing string extras become
 * empty strings, so a deeper level is only usable when its parent codes and names arrived
 * non-blank.
 */
package com.solnodex.symphony.knowledge.records.storeowner

import android.content.Intent
import com.solnodex.symphony.knowledge.records.storeowner.model.RegionSelectLevel

data class RegionSelectArgs(
    val level: RegionSelectLevel,
    val provinceCode: String = "",
    val provinceName: String = "",
    val cityCode: String = "",
    val cityName: String = "",
    val useTradeRegionChildren: Boolean = false
) {
    companion object {
        fun from(intent: Intent): RegionSelectArgs {
            // A missing or unknown level falls back to the province level
            val level = runCatching {
                val raw = intent.getStringExtra("record_store_owner_region_level").orEmpty()
                // valueOf throws IllegalArgumentException for an empty or unmatched name,
                // including a case mismatch, and runCatching turns that into PROVINCE; for
                // example, both "" and "city" yield PROVINCE.
                RegionSelectLevel.valueOf(raw)
            }.getOrDefault(RegionSelectLevel.PROVINCE)
            return RegionSelectArgs(
                level = level,
                provinceCode = intent.getStringExtra("record_store_owner_region_province_code").orEmpty(),
                provinceName = intent.getStringExtra("record_store_owner_region_province_name").orEmpty(),
                cityCode = intent.getStringExtra("record_store_owner_region_city_code").orEmpty(),
                cityName = intent.getStringExtra("record_store_owner_region_city_name").orEmpty(),
                useTradeRegionChildren = intent.getBooleanExtra(
                    "mall_region_use_trade_region_children",
                    false
                )
            )
        }
    }

    /**
     * A province needs no parent, a city needs the province pair and a district needs both pairs;
     * isNotBlank means whitespace-only values count as missing.
     */
    val isValid: Boolean
        get() = when (level) {
            RegionSelectLevel.PROVINCE -> true
            RegionSelectLevel.CITY -> provinceCode.isNotBlank() && provinceName.isNotBlank()
            RegionSelectLevel.DISTRICT -> provinceCode.isNotBlank() &&
                provinceName.isNotBlank() &&
                cityCode.isNotBlank() &&
                cityName.isNotBlank()
        }
}
