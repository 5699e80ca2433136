/*
 * Defines the route contract for the want-list page at "/user/records_want", which is shown by the
 * Flutter target without requiring login. Both fields are optional. The flat-argument request
 * builds Params and hands it to the Params-based overload, which encodes into a PAGE request.
 * encode writes the user id under "id". parse reads "id" first and falls back to the legacy "uid"
 * key.
 */
package com.solnodex.symphony.route.contract.record

import com.solnodex.symphony.route.contract.DynaRouteContract
import com.solnodex.symphony.route.contract.RouteTarget
import com.solnodex.symphony.route.core.DynaRouteRequest
import com.solnodex.symphony.route.core.RouteActionType
import com.solnodex.symphony.route.core.RouteParams
import com.solnodex.symphony.route.core.RouteSource

/** 想要列表页路由。 */
object RecordsWantRoute : DynaRouteContract<RecordsWantRoute.Params> {
    const val PATH = "/user/records_want"

    const val KEY_USER_ID = "id"
    const val KEY_NICKNAME = "nickname"
    /**
     * This key is private because only parse reads it; nothing here ever writes "uid".
     */
    private const val KEY_LEGACY_UID = "uid"

    override val path: String = PATH
    override val owner: String = "record"
    override val loginRequired: Boolean = false
    override val target: RouteTarget = RouteTarget.FLUTTER

    data class Params(
        val userId: String? = null,
        val nickname: String? = null,
    )

    override fun encode(params: Params): RouteParams {
        return RouteParams.of(
            KEY_USER_ID to params.userId,
            KEY_NICKNAME to params.nickname,
        )
    }

    override fun parse(params: RouteParams): Params {
        return Params(
            userId = params.getString(KEY_USER_ID) ?: params.getString(KEY_LEGACY_UID),
            nickname = params.getString(KEY_NICKNAME),
        )
    }

    fun request(
        params: Params = Params(),
        source: RouteSource = RouteSource.NATIVE,
        traceId: String? = null,
    ): DynaRouteRequest {
        return DynaRouteRequest(
            actionType = RouteActionType.PAGE,
            path = path,
            params = encode(params),
            source = source,
            traceId = traceId,
        )
    }

    /**
     * Calls the other overload with named arguments so that it resolves to the Params version,
     * keeping encoding in one place.
     */
    fun request(
        userId: String? = null,
        nickname: String? = null,
        source: RouteSource = RouteSource.NATIVE,
        traceId: String? = null,
    ): DynaRouteRequest {
        return request(
            params = Params(
                userId = userId,
                nickname = nickname,
            ),
            source = source,
            traceId = traceId,
        )
    }
}
