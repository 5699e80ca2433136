/*
 * Builds shop filter choices from loaded products. Each option list drops blanks and duplicates
 * and keeps first-seen order. Sort options default to three fixed codes, 0 to 2.
 */
package com.solnodex.component.mall.api.data

data class MallShopFilterOptionsResult(
    val genres: List<String> = emptyList(),
    val styles: List<String> = emptyList(),
    val conditions: List<String> = emptyList(),
    val sleeves: List<String> = emptyList(),
    val sortOptions: List<MallShopSortOption> = defaultSortOptions(),
) {
    companion object {
        fun defaultSortOptions(): List<MallShopSortOption> = listOf(
            MallShopSortOption(0, "默认排序"),
            MallShopSortOption(1, "价格低到高"),
            MallShopSortOption(2, "价格高到低"),
        )

        /**
         * Genre and style may be null, so they are dropped before the blank check. Sort options
         * are not set here and fall back to defaultSortOptions. An empty product list yields empty
         * option lists.
         */
        fun fromProducts(products: List<MallProductSummary>): MallShopFilterOptionsResult =
            MallShopFilterOptionsResult(
                genres = products.mapNotNull { it.release.genreText }.filter { it.isNotBlank() }.distinct(),
                styles = products.mapNotNull { it.release.styleText }.filter { it.isNotBlank() }.distinct(),
                conditions = products.map { it.conditionText }.filter { it.isNotBlank() }.distinct(),
                sleeves = products.map { it.sleeveConditionText }.filter { it.isNotBlank() }.distinct(),
            )
    }
}
