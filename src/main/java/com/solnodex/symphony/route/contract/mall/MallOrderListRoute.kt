/*
 * Describes a native, login-gated page route to a buyer or seller order list with an optional
 * starting tab. The request method runs its arguments through parse, which trims each value and
 * keeps the role and tab only if they appear in the roles and tabs sets. If no valid role remains,
 * request calls IllegalArgumentThrower and returns null if that call comes back. Otherwise it
 * encodes the cleaned Params into a PAGE request. The encode method checks the same two sets
 * again, so Params built directly with unknown values lose them.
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
 * Opens the buyer or seller order-list context. A role is mandatory; the optional tab opens only
 * a whitelisted order tab and is never treated as the role.
 */
object MallOrderListRoute : DynaRouteContract<MallOrderListRoute.Params> {
    const val PATH = "/mall/order/list"
    const val KEY_ROLE = "role"
    const val KEY_INITIAL_TAB = "initialTab"
    const val KEY_SOURCE = "source"

    const val ROLE_BUYER = "buyer"
    const val ROLE_SELLER = "seller"

    const val TAB_ALL = "all"
    const val TAB_PENDING_PAYMENT = "pendingPayment"
    const val TAB_PENDING_SHIPMENT = "pendingShipment"
    const val TAB_PENDING_RECEIPT = "pendingReceipt"
    const val TAB_PENDING_REVIEW = "pendingReview"
    const val TAB_AFTER_SALE = "afterSale"

    /**
     * Both parse and encode filter against these sets, so a new tab constant has no effect until
     * it is added here.
     */
    private val roles = setOf(ROLE_BUYER, ROLE_SELLER)
    private val tabs = setOf(
        TAB_ALL,
        TAB_PENDING_PAYMENT,
        TAB_PENDING_SHIPMENT,
        TAB_PENDING_RECEIPT,
        TAB_PENDING_REVIEW,
        TAB_AFTER_SALE,
    )

    override val path: String = PATH

    override val owner: String = "mall"

    override val target: RouteTarget = RouteTarget.NATIVE

    override val loginRequired: Boolean = true

    fun request(
        role: String,
        initialTab: String? = null,
        sourceName: String? = null,
        source: RouteSource = RouteSource.NATIVE,
        traceId: String? = null,
    ): DynaRouteRequest? {
        // For example, request(" buyer ", "shipped") trims the role to "buyer", drops "shipped"
        // because it is not in tabs, and still builds a request with no initial tab.
        val parsed = parse(
            RouteParams.of(
                KEY_ROLE to role,
                KEY_INITIAL_TAB to initialTab,
                KEY_SOURCE to sourceName,
            )
        )
        // A null, blank or unlisted role, such as "10" from the detail route, fails this check.
        if (!parsed.isValid) {
            IllegalArgumentThrower.throwIllegalArgument("Order-list route role must be buyer or seller")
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

    /**
     * Unlike parse, this method does not trim. A Params with role " buyer" is encoded with a null
     * role, and the source is copied unchecked.
     */
    override fun encode(params: Params): RouteParams {
        return RouteParams.of(
            KEY_ROLE to params.role?.takeIf { it in roles },
            KEY_INITIAL_TAB to params.initialTab?.takeIf { it in tabs },
            KEY_SOURCE to params.source,
        )
    }

    override fun parse(params: RouteParams): Params {
        val role = params.getString(KEY_ROLE)?.trim()?.takeIf { it.isNotBlank() }
            ?.takeIf { it in roles }
        val initialTab = params.getString(KEY_INITIAL_TAB)?.trim()?.takeIf { it.isNotBlank() }
            ?.takeIf { it in tabs }
        val source = params.getString(KEY_SOURCE)?.trim()?.takeIf { it.isNotBlank() }
        return Params(role = role, initialTab = initialTab, source = source)
    }

    data class Params(
        val role: String? = null,
        val initialTab: String? = null,
        val source: String? = null,
    ) {
        /**
         * Only the role decides validity, and a null initialTab simply means no tab is requested.
         */
        val isValid: Boolean get() = role != null
    }
}
