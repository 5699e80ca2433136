/*
 * Holds a list of GoodsInfo items with a total count; both may be null.
 */
package com.solnodex.symphony.common.data.solnodex.bean.goods

data class GoodsList(
    val items: List<GoodsInfo>? = null,
    val total: Int? = null
)
