/*
 * Describes a native, login-gated page route to a guest view of a shop, identified by an owner uid
 * and an optional source name. The request method builds Params, encodes them and wraps the result
 * in a PAGE DynaRouteRequest, and parse reads the same keys back. Neither method rejects a missing
 * uid, so request still builds a request when ownerUid is null.
 */
package com.solnodex.symphony.route.contract.mall

import com.solnodex.symphony.route.contract.DynaRouteContract
import com.solnodex.symphony.route.contract.RouteTarget
import com.solnodex.symphony.route.core.DynaRouteRequest
import com.solnodex.symphony.route.core.RouteActionType
import com.solnodex.symphony.route.core.RouteParams
import com.solnodex.symphony.route.core.RouteSource

object MallGuestShopRoute : DynaRouteContract<MallGuestShopRoute.Params> {
    const val PATH = "/mall/shop/guest"
    /**
     * The owner uid is written and read under this key, not under a key named after the Params
     * field.
     */
    const val KEY_ID = "id"
    const val KEY_SOURCE = "source"
    override val path: String = PATH
    override val owner: String = "mall"
    override val target: RouteTarget = RouteTarget.NATIVE
    override val loginRequired: Boolean = true

    fun request(
        ownerUid: String?,
        sourceName: String? = null,
        source: RouteSource = RouteSource.NATIVE,
        traceId: String? = null,
    ): DynaRouteRequest {
        return DynaRouteRequest(
            actionType = RouteActionType.PAGE,
            path = path,
            params = encode(
                Params(
                    ownerUid = ownerUid,
                    source = sourceName,
                ),
            ),
            source = source,
            traceId = traceId,
        )
    }

    override fun encode(params: Params): RouteParams {
        return RouteParams.of(
            KEY_ID to params.ownerUid,
            KEY_SOURCE to params.source,
        )
    }

    /**
     * Values are not trimmed, so " " becomes null but " 42 " keeps its spaces.
     */
    override fun parse(params: RouteParams): Params {
        return Params(
            ownerUid = params.getString(KEY_ID)
                ?.takeIf { it.isNotBlank() },
            source = params.getString(KEY_SOURCE)
                ?.takeIf { it.isNotBlank() },
        )
    }

    data class Params(
        val ownerUid: String? = null,
        val source: String? = null,
    )
}
