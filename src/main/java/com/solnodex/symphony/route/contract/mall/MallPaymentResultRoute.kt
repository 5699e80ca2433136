/*
 * Describes the login-gated native page that shows a payment result, and converts three order
 * identifiers between the typed Params holder and the generic RouteParams bag. The request method
 * trims each identifier and rejects any that are blank before it encodes them into a PAGE
 * DynaRouteRequest. The parse method applies the same trimming on the way back, but it turns a
 * missing or blank key into null rather than failing. The private normalized extension is what
 * both directions share.
 */
package com.solnodex.symphony.route.contract.mall

import com.solnodex.symphony.route.contract.DynaRouteContract
import com.solnodex.symphony.route.contract.RouteTarget
import com.solnodex.symphony.route.core.DynaRouteRequest
import com.solnodex.symphony.route.core.RouteActionType
import com.solnodex.symphony.route.core.RouteParams
import com.solnodex.symphony.route.core.RouteSource

object MallPaymentResultRoute : DynaRouteContract<MallPaymentResultRoute.Params> {
    override val path: String = PATH
    override val owner: String = "mall"
    override val target: RouteTarget = RouteTarget.NATIVE
    override val loginRequired: Boolean = true

    data class Params(
        val orderNo: String? = null,
        val paymentNo: String? = null,
        val productId: String? = null,
    ) {
        /**
         * This is true only when all three identifiers survived normalization, so callers should
         * check it after parse, which can leave any of them null.
         */
        val isValid: Boolean get() = orderNo != null && paymentNo != null && productId != null
    }

    override fun encode(params: Params): RouteParams = RouteParams.of(
        KEY_ORDER_NO to params.orderNo,
        KEY_PAYMENT_NO to params.paymentNo,
        KEY_PRODUCT_ID to params.productId,
    )

    /**
     * For example, "  A1 " is read back as "A1", while "   " or an absent key becomes null.
     */
    override fun parse(params: RouteParams): Params = Params(
        orderNo = params.getString(KEY_ORDER_NO)?.normalized(),
        paymentNo = params.getString(KEY_PAYMENT_NO)?.normalized(),
        productId = params.getString(KEY_PRODUCT_ID)?.normalized(),
    )

    fun request(
        orderNo: String,
        paymentNo: String,
        productId: String,
        source: RouteSource = RouteSource.NATIVE,
        traceId: String? = null,
    ): DynaRouteRequest {
        val params = Params(
            orderNo = orderNo.normalized(),
            paymentNo = paymentNo.normalized(),
            productId = productId.normalized(),
        )
        // The arguments are non-null, so only whitespace-only input fails here; for example,
        // orderNo " " normalizes to null and throws IllegalArgumentException.
        require(params.isValid) { "Payment-result route identifiers must not be blank" }
        return DynaRouteRequest(
            actionType = RouteActionType.PAGE,
            path = path,
            params = encode(params),
            source = source,
            traceId = traceId,
        )
    }

    /**
     * Trimming happens before the blank check, so padded ids are kept in trimmed form and
     * whitespace-only ids become null.
     */
    private fun String?.normalized(): String? = this?.trim()?.takeIf { it.isNotBlank() }

    const val PATH = "/mall/payment/result"
    const val KEY_ORDER_NO = "orderNo"
    const val KEY_PAYMENT_NO = "paymentNo"
    const val KEY_PRODUCT_ID = "productId"
}
