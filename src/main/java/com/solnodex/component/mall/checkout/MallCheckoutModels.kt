/*
 * Checkout helpers for remark length limits, two-decimal money text, order-to-payment context
 * mapping and seller presentation fallback.
 */
package com.solnodex.component.mall.checkout

import java.math.BigDecimal
import java.math.RoundingMode

internal const val REMARK_MAX_GRAPHEMES = 50
internal const val REMARK_COUNTER_VISIBLE_FROM = 40

/**
 * Rounds half-up to two places and avoids exponent notation, so 12.345 gives "12.35" and 1E+3
 * gives "1000.00".
 */
internal fun BigDecimal.checkoutMoneyText(): String =
    setScale(2, RoundingMode.HALF_UP).toPlainString()

internal fun MallCheckoutOrderContext.toPaymentOrderContext(): MallPaymentOrderContext =
    MallPaymentOrderContext(orderNo = orderNo, productId = productId)

internal fun MallCheckoutProduct.withSellerPresentationFallbackFrom(
    detailProduct: MallCheckoutProduct,
): MallCheckoutProduct {
    // Each field keeps its own value unless it is null.
    return copy(
        sellerBadgeUrl = sellerBadgeUrl ?: detailProduct.sellerBadgeUrl,
        sellerStoreOwnerStatus = sellerStoreOwnerStatus ?: detailProduct.sellerStoreOwnerStatus,
    )
}
