/*
 * Region levels from province down to district. fromApiLevel matches a level string in any letter
 * case, and returns null for null or unknown input.
 */
package com.solnodex.symphony.knowledge.records.storeowner.model

enum class RegionSelectLevel {
    PROVINCE,
    CITY,
    DISTRICT;

    companion object {
        fun fromApiLevel(value: String?): RegionSelectLevel? {
            return when (value?.lowercase()) {
                "province" -> PROVINCE
                "city" -> CITY
                "district" -> DISTRICT
                else -> null
            }
        }
    }
}
