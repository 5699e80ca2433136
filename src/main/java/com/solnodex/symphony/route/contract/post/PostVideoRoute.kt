/*
 * Defines the route contract for the video page at "/post/video", which carries a required entity
 * id and an optional cover URL. Both request overloads end in the Params-based one, which encodes
 * into a PAGE request. encode writes only "entityId" and "coverUrl". parse also accepts the legacy
 * keys "id" and "kcu", and uses each one only when the current key is missing.
 */
package com.solnodex.symphony.route.contract.post

import com.solnodex.symphony.route.contract.DynaRouteContract
import com.solnodex.symphony.route.contract.RouteTarget
import com.solnodex.symphony.route.core.DynaRouteRequest
import com.solnodex.symphony.route.core.RouteActionType
import com.solnodex.symphony.route.core.RouteParams
import com.solnodex.symphony.route.core.RouteSource

/** 资讯视频页路由：携带视频资讯 entityId，可携带封面图。 */
object PostVideoRoute : DynaRouteContract<PostVideoRoute.Params> {
    const val PATH = "/post/video"

    const val KEY_LEGACY_ID = "id"
    const val KEY_ENTITY_ID = "entityId"
    const val KEY_COVER_URL = "coverUrl"
    const val KEY_LEGACY_COVER_URL = "kcu"

    override val path: String = PATH
    override val owner: String = "post"
    override val loginRequired: Boolean = false
    override val target: RouteTarget = RouteTarget.NATIVE

    data class Params(
        val entityId: String,
        val coverUrl: String? = null,
    )

    /**
     * This flat-argument form only builds Params and delegates, so changes to request shape belong
     * in the overload below.
     */
    fun request(
        entityId: String,
        coverUrl: String? = null,
        source: RouteSource = RouteSource.NATIVE,
        traceId: String? = null,
    ): DynaRouteRequest {
        return request(
            params = Params(
                entityId = entityId,
                coverUrl = coverUrl,
            ),
            source = source,
            traceId = traceId,
        )
    }

    fun request(
        params: Params,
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

    override fun encode(params: Params): RouteParams {
        return RouteParams.of(
            KEY_ENTITY_ID to params.entityId,
            KEY_COVER_URL to params.coverUrl,
        )
    }

    override fun parse(params: RouteParams): Params {
        // The current key wins over "id". If neither is present, entityId falls back to an empty
        // string, because Params requires a non-null value. Unlike MallShopRoute, blank values are
        // not filtered here.
        return Params(
            entityId = params.getString(KEY_ENTITY_ID)
                ?: params.getString(KEY_LEGACY_ID)
                .orEmpty(),
            coverUrl = params.getString(KEY_COVER_URL) ?: params.getString(KEY_LEGACY_COVER_URL),
        )
    }
}
