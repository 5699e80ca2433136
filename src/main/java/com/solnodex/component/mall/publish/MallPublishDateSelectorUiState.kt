/*
 * Describes a date picker request for one form field: its title, the preset year, month and day,
 * and its button labels.
 */
package com.solnodex.component.mall.publish

data class MallPublishDateSelectorUiState(
    val fieldKind: MallPublishFormFieldKind,
    val title: String,
    val selectedYear: Int,
    val selectedMonth: Int,
    val selectedDay: Int,
    val confirmText: String = "确定",
    val dismissText: String = "取消"
)
