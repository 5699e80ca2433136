package com.solnodex.component.mall.bridge

/**
 * 筛选 / 排序 bar 的展示信息：可见性、文案、选中态。
 */
data class MallShopFilterSortBarState(
    val visible: Boolean,
    val sortLabel: String,
    val sortSelected: Boolean,
    val filterLabel: String,
    val filterSelected: Boolean,
)
