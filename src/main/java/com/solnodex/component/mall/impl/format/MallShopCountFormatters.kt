/*
 * Builds the display strings for shop item counts, both the shop header text and each shop tab
 * title, and sends every count through one shared clamp-and-format step.
 */
package com.solnodex.component.mall.impl.format

import com.solnodex.component.mall.api.IMallService
import com.solnodex.infra.tool.extensions.toFormattedNumberString

/**
 * Negative counts are clamped to zero before formatting, so -3 shows as 0.
 */
private fun Int.toMallShopCountDisplay(): String = coerceAtLeast(0).toFormattedNumberString()

fun Int.toMallShopCountText(isSelf: Boolean): String {
    val count = toMallShopCountDisplay()
    return if (isSelf) "$count 件商品" else "$count 件在售"
}

fun IMallService.ShopTab.toMallShopTabTitle(count: Int): String {
    val displayCount = count.toMallShopCountDisplay()
    return when (this) {
        IMallService.ShopTab.IN_SALE -> "在售 $displayCount"
        IMallService.ShopTab.SOLD -> "已售 $displayCount"
        IMallService.ShopTab.OFF_SHELF -> "已下架 $displayCount"
    }
}
