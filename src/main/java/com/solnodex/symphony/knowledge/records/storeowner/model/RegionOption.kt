/*
 * One region choice: a code, a display name and an optional level.
 */
package com.solnodex.symphony.knowledge.records.storeowner.model

data class RegionOption(
    val code: String,
    val name: String,
    val level: RegionSelectLevel? = null
)
