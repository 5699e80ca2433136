/*
 * Display state for a mall entry: shown or not, usable or not, a title, and optional reason,
 * count, cover and format values.
 */
package com.solnodex.component.mall.api.data

data class MallEntryState(
    val visible: Boolean,
    val enabled: Boolean,
    val title: String,
    val reason: String? = null,
    val countText: String? = null,
    val coverUrl: String? = null,
    val formatType: Int? = null,
    val subFormatType: String? = null,
)
