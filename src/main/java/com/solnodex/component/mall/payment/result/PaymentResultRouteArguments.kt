/*
 * Builds typed route input from three nullable strings and leaves all validation to the mall
 * payment result route parser.
 */
package com.solnodex.component.mall.payment.result

import com.solnodex.symphony.route.contract.mall.MallPaymentResultRoute
import com.solnodex.symphony.route.core.RouteParams

fun paymentResultRouteInput(
    orderNo: String?,
    paymentNo: String?,
    productId: String?,
): PaymentResultRouteInput? {
    val parsed = MallPaymentResultRoute.parse(
        RouteParams.of(
            "orderNo" to orderNo,
            "paymentNo" to paymentNo,
            "productId" to productId,
        ),
    )
    // Invalid params return null instead of throwing. Below, requireNotNull throws only if a parse
    // marked valid still leaves a field null.
    if (!parsed.isValid) return null
    return PaymentResultRouteInput(
        orderNo = requireNotNull(parsed.orderNo),
        paymentNo = requireNotNull(parsed.paymentNo),
        productId = requireNotNull(parsed.productId),
    )
}
