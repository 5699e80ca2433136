/*
 * Describes a native, login-gated page route to an order detail. The request method first runs its
 * raw arguments through parse, so building a route applies the same trimming and checks as reading
 * one, and then encodes the cleaned Params. When orderNo is unusable, request calls
 * IllegalArgumentThrower and returns null if that call comes back. The role is optional: an
 * unknown role is dropped quietly rather than failing the request.
 */
package com.solnodex.symphony.route.contract.mall

import com.solnodex.symphony.route.contract.DynaRouteContract
import com.solnodex.symphony.route.contract.RouteTarget
import com.solnodex.symphony.route.core.DynaRouteRequest
import com.solnodex.symphony.route.core.RouteActionType
import com.solnodex.symphony.route.core.RouteParams
import com.solnodex.symphony.route.core.RouteSource
import unnamed.IllegalArgumentThrower

/**
 * Opens an order detail by orderNo, with an optional role and source.
 */
object MallOrderDetailRoute : DynaRouteContract<MallOrderDetailRoute.Params> {
    const val PATH = "/mall/order/detail"
    const val KEY_ORDER_NO = "orderNo"
    const val KEY_ROLE = "role"
    const val KEY_SOURCE = "source"

    const val ROLE_BUYER = "10"
    const val ROLE_SELLER = "20"

    /**
     * An orderNo longer than this after trimming counts as absent. For example, a 129-character
     * value parses to null and makes Params invalid.
     */
    const val MAX_ORDER_NO_LENGTH = 128

    override val path: String = PATH

    override val owner: String = "mall"

    override val target: RouteTarget = RouteTarget.NATIVE

    override val loginRequired: Boolean = true

    fun request(
        orderNo: String,
        role: String? = null,
        sourceName: String? = null,
        source: RouteSource = RouteSource.NATIVE,
        traceId: String? = null,
    ): DynaRouteRequest? {
        val parsed = parse(
            RouteParams.of(
                KEY_ORDER_NO to orderNo,
                KEY_ROLE to role,
                KEY_SOURCE to sourceName,
            )
        )
        // For example, an orderNo of "   " trims to empty, parses to null, and lands here.
        if (!parsed.isValid) {
            IllegalArgumentThrower.throwIllegalArgument("Order-detail route requires a non-blank orderNo")
            // This line is reached only if throwIllegalArgument returns normally, which is why
            // request has a nullable return type.
            return null
        }
        return DynaRouteRequest(
            actionType = RouteActionType.PAGE,
            path = path,
            params = encode(parsed),
            source = source,
            traceId = traceId,
        )
    }

    override fun encode(params: Params): RouteParams {
        return RouteParams.of(
            KEY_ORDER_NO to params.orderNo,
            KEY_ROLE to params.role,
            KEY_SOURCE to params.source,
        )
    }

    override fun parse(params: RouteParams): Params {
        val orderNo = params.getString(KEY_ORDER_NO)?.trim()?.takeIf { value ->
            value.isNotBlank() && value.length <= MAX_ORDER_NO_LENGTH
        }
        // Unknown roles become null without invalidating Params, so role "30" yields a request
        // that carries no role.
        val role = params.getString(KEY_ROLE)?.trim()?.takeIf { it.isNotBlank() }
            ?.takeIf { isKnownRole(it) }
        val source = params.getString(KEY_SOURCE)?.trim()?.takeIf { it.isNotBlank() }
        return Params(
            orderNo = orderNo,
            role = role,
            source = source,
        )
    }

    /**
     * Four values are accepted: this route's "10" and "20", plus the list route's "buyer" and
     * "seller". A role taken from an order-list route therefore also passes here.
     */
    private fun isKnownRole(value: String): Boolean {
        return value == ROLE_BUYER ||
            value == ROLE_SELLER ||
            value == MallOrderListRoute.ROLE_BUYER ||
            value == MallOrderListRoute.ROLE_SELLER
    }

    data class Params(
        val orderNo: String? = null,
        val role: String? = null,
        val source: String? = null,
    ) {
        /**
         * Only orderNo decides validity, and role and source may be null.
         */
        val isValid: Boolean
            get() = orderNo != null
    }
}
