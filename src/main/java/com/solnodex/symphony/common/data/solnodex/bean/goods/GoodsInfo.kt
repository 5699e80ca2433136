/*
 * Describes one product by its id, title, cover, shop, CPS platform name and code, final price and
 * Action; every field may be null.
 */
package com.solnodex.symphony.common.data.solnodex.bean.goods

data class GoodsInfo(
    val productId: String? = null,
    val title: String? = null,
    val coverUrl: String? = null,
    val shopTitle: String? = null,
    val cpsPlatform: String? = null,
    val cpsPlatformCode: String? = null,
    val finalPrice: Double? = null,
    val action: Action? = null
)
