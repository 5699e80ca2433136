/*
 * Holds one fetched page of products with its total, the cursor for the next page and a more-pages
 * flag.
 */
package com.solnodex.component.mall.api.data

data class MallShopProductListResult(
    val products: List<MallProductSummary>,
    val total: Int,
    val lastId: String?,
    val hasMore: Boolean
)
