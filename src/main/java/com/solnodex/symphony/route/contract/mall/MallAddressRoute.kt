/*
 * Describes a native, login-gated page route to the mall address screen that carries a mode and an
 * optional source name. The request method wraps its arguments in Params, passes them through
 * encode and builds a PAGE DynaRouteRequest from the result. The parse method reads the same keys
 * back. Both encode and parse send the mode through normalizeMode, so any mode other than "select"
 * ends up as "manage".
 */
package com.solnodex.symphony.route.contract.mall

import com.solnodex.symphony.route.contract.DynaRouteContract
import com.solnodex.symphony.route.contract.RouteTarget
import com.solnodex.symphony.route.core.DynaRouteRequest
import com.solnodex.symphony.route.core.RouteActionType
import com.solnodex.symphony.route.core.RouteParams
import com.solnodex.symphony.route.core.RouteSource

object MallAddressRoute : DynaRouteContract<MallAddressRoute.Params> {
    const val PATH = "/mall/address"
    const val MODE_MANAGE = "manage"
    const val MODE_SELECT = "select"
    const val KEY_MODE = "mode"
    const val KEY_SOURCE = "source"
    override val path: String = PATH
    override val owner: String = "mall"
    override val target: RouteTarget = RouteTarget.NATIVE
    override val loginRequired: Boolean = true

    fun request(
        mode: String = MODE_MANAGE,
        sourceName: String? = null,
        source: RouteSource = RouteSource.NATIVE,
        traceId: String? = null,
    ): DynaRouteRequest {
        return DynaRouteRequest(
            actionType = RouteActionType.PAGE,
            path = path,
            params = encode(Params(mode = mode, source = sourceName)),
            source = source,
            traceId = traceId,
        )
    }

    /**
     * The source is copied without a blank check, so a blank sourceName given to request is
     * encoded as is and only becomes null when parse reads it back.
     */
    override fun encode(params: Params): RouteParams {
        return RouteParams.of(
            KEY_MODE to normalizeMode(params.mode),
            KEY_SOURCE to params.source,
        )
    }

    override fun parse(params: RouteParams): Params {
        return Params(
            mode = normalizeMode(params.getString(KEY_MODE)),
            source = params.getString(KEY_SOURCE)
                ?.takeIf { it.isNotBlank() },
        )
    }

    /**
     * The comparison is exact and case-sensitive: "select" stays "select", while null, "" and
     * "Select" all become "manage".
     */
    private fun normalizeMode(mode: String?): String {
        return if (mode == MODE_SELECT) MODE_SELECT else MODE_MANAGE
    }

    data class Params(
        val mode: String = MODE_MANAGE,
        val source: String? = null,
    )
}
