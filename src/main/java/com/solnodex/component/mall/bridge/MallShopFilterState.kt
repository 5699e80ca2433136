/*
 * Holds the selected tags for each category and derives the filter bar's count and label from
 * them.
 */
package com.solnodex.component.mall.bridge

/** 各分类已选中的标签；空集合表示该分类未选中任何项。 */
data class MallShopFilterState(
    val genres: Set<String> = emptySet(),
    val styles: Set<String> = emptySet(),
    val conditions: Set<String> = emptySet(),
    val sleeves: Set<String> = emptySet(),
) {
    /**
     * Sums the set sizes, so 2 genres and 1 sleeve give 3.
     */
    val selectedCount: Int
        get() = genres.size + styles.size + conditions.size + sleeves.size

    val hasFilter: Boolean
        get() = selectedCount > 0

    /**
     * A count of 3 gives "筛选(3)". With no selection the label is the plain text.
     */
    val label: String
        get() = if (hasFilter) "筛选($selectedCount)" else "筛选"
}
