/*
 * Holds the four lists of filter choices for the shop, built either all empty or by taking the
 * four lists from a MallShopFilterOptionsResult unchanged.
 */
package com.solnodex.component.mall.shop

import com.solnodex.component.mall.api.data.MallShopFilterOptionsResult

data class MallShopFilterOptions(
    val genres: List<String>,
    val styles: List<String>,
    val conditions: List<String>,
    val sleeves: List<String>
) {
    /**
     * True when at least one list has an entry: empty() gives false, while options with only one
     * style still give true.
     */
    val hasOptions: Boolean
        get() = genres.isNotEmpty() ||
            styles.isNotEmpty() ||
            conditions.isNotEmpty() ||
            sleeves.isNotEmpty()

    companion object {
        fun empty() = MallShopFilterOptions(
            genres = emptyList(),
            styles = emptyList(),
            conditions = emptyList(),
            sleeves = emptyList()
        )

        fun fromResult(result: MallShopFilterOptionsResult) = MallShopFilterOptions(
            genres = result.genres,
            styles = result.styles,
            conditions = result.conditions,
            sleeves = result.sleeves
        )
    }
}
