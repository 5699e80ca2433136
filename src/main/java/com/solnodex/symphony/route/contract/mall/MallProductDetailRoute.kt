/*
 * Describes the product detail page, which is native and open without login, and maps a product id
 * and a free-form source label to the "id" and "source" keys. Unlike the payment-result route,
 * request does no validation or trimming: a null or blank productId goes to encode unchanged. Only
 * parse cleans values, turning blank strings into null without trimming them.
 */
package com.solnodex.symphony.route.contract.mall

import com.solnodex.symphony.route.contract.DynaRouteContract
import com.solnodex.symphony.route.contract.RouteTarget
import com.solnodex.symphony.route.core.DynaRouteRequest
import com.solnodex.symphony.route.core.RouteActionType
import com.solnodex.symphony.route.core.RouteParams
import com.solnodex.symphony.route.core.RouteSource

object MallProductDetailRoute : DynaRouteContract<MallProductDetailRoute.Params> {
    override val path: String = PATH
    override val owner: String = "mall"
    override val target: RouteTarget = RouteTarget.NATIVE
    override val loginRequired: Boolean = false

    /**
     * The source field is a plain string label stored under KEY_SOURCE; it is separate from the
     * RouteSource passed to request.
     */
    data class Params(
        val productId: String? = null,
        val source: String? = null,
    )

    override fun encode(params: Params): RouteParams = RouteParams.of(
        KEY_ID to params.productId,
        KEY_SOURCE to params.source,
    )

    /**
     * Untrimmed values are kept as they are, so " 42" stays " 42", while "" or "  " becomes null.
     */
    override fun parse(params: RouteParams): Params = Params(
        productId = params.getString(KEY_ID)?.takeIf { it.isNotBlank() },
        source = params.getString(KEY_SOURCE)?.takeIf { it.isNotBlank() },
    )

    /**
     * The sourceName argument fills Params.source, and source is the RouteSource recorded on the
     * DynaRouteRequest itself.
     */
    fun request(
        productId: String?,
        sourceName: String? = null,
        source: RouteSource = RouteSource.NATIVE,
        traceId: String? = null,
    ): DynaRouteRequest {
        return DynaRouteRequest(
            actionType = RouteActionType.PAGE,
            path = path,
            params = encode(Params(productId = productId, source = sourceName)),
            source = source,
            traceId = traceId,
        )
    }

    const val PATH = "/mall/product/detail"
    const val KEY_ID = "id"
    const val KEY_SOURCE = "source"
}
