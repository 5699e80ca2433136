/*
 * Route contract for the knowledge album release detail page, shown by Flutter without login.
 * request builds a PAGE DynaRouteRequest from an entity id and optional archive id by passing them
 * through encode, and parse reads the same keys back. Empty archive ids are dropped in both
 * directions, so Params with id "7" and archiveId "" comes back with a null archiveId.
 */
package com.solnodex.symphony.route.contract.knowledge

import com.solnodex.symphony.route.contract.DynaRouteContract
import com.solnodex.symphony.route.contract.RouteTarget
import com.solnodex.symphony.route.core.DynaRouteRequest
import com.solnodex.symphony.route.core.RouteActionType
import com.solnodex.symphony.route.core.RouteParams
import com.solnodex.symphony.route.core.RouteSource

object KnowledgeReleaseRoute : DynaRouteContract<KnowledgeReleaseRoute.Params> {
    const val PATH = "/knowledge/album_release_detail"
    const val KEY_ID = "id"
    const val KEY_ARCHIVE_ID = "archiveId"

    override val owner: String = "knowledge"
    override val path: String = PATH
    override val target: RouteTarget = RouteTarget.FLUTTER
    override val loginRequired: Boolean = false

    data class Params(
        val id: String,
        val archiveId: String? = null,
    )

    /**
     * source defaults to NATIVE here, unlike the legacy parser's UNKNOWN default.
     */
    fun request(
        entityId: String,
        archiveId: String? = null,
        source: RouteSource = RouteSource.NATIVE,
        traceId: String? = null,
    ) = DynaRouteRequest(
        actionType = RouteActionType.PAGE,
        path = path,
        params = encode(Params(id = entityId, archiveId = archiveId)),
        source = source,
        traceId = traceId,
    )

    override fun encode(params: Params): RouteParams = RouteParams.from(
        linkedMapOf<String, Any>(
            KEY_ID to params.id,
        ).apply {
            /**
             * Null and empty archive ids are both left out, so the map then carries only id.
             */
            params.archiveId?.takeIf { it.isNotEmpty() }?.let { archiveId ->
                put(KEY_ARCHIVE_ID, archiveId)
            }
        },
    )

    override fun parse(params: RouteParams): Params = Params(
        id = params.getString(KEY_ID).orEmpty(),
        archiveId = params.getString(KEY_ARCHIVE_ID)?.takeIf { it.isNotEmpty() },
    )
}
