/*
 * Describes a goods route through an action type, a page path and a nested Param, all optional.
 */
package com.solnodex.symphony.common.data.solnodex.bean.goods

data class GoodsRouter(
    val param: Param? = null,
    val actionType: String? = null,
    val pagePath: String? = null
)
