/*
 * Describes the login-gated product publish page, which carries a mode plus five optional fields.
 * The mode is passed through normalizeMode in both encode and parse, so it always resolves to
 * create, edit or resubmit, inferring edit when there is no mode but a product id is present. The
 * createRequest method is a shortcut that builds a create-mode Params and sends it through
 * request, which encodes it into a PAGE DynaRouteRequest.
 */
package com.solnodex.symphony.route.contract.mall

import com.solnodex.symphony.route.contract.DynaRouteContract
import com.solnodex.symphony.route.contract.RouteTarget
import com.solnodex.symphony.route.core.DynaRouteRequest
import com.solnodex.symphony.route.core.RouteActionType
import com.solnodex.symphony.route.core.RouteParams
import com.solnodex.symphony.route.core.RouteSource

object MallProductPublishRoute : DynaRouteContract<MallProductPublishRoute.Params> {
    override val path: String = PATH
    override val owner: String = "mall"
    override val target: RouteTarget = RouteTarget.NATIVE
    override val loginRequired: Boolean = true

    data class Params(
        val mode: String = MODE_CREATE,
        val releaseId: String? = null,
        val productId: String? = null,
        val source: String? = null,
        val focusField: String? = null,
        val targetType: String? = null,
    ) {
        /**
         * An edit or resubmit Params with a release id still gives false, because both the mode
         * and a non-blank releaseId are required.
         */
        val hasValidCreateRelease: Boolean get() = mode == MODE_CREATE && !releaseId.isNullOrBlank()
    }

    /**
     * The normalized mode is written instead of params.mode. For example, mode "draft" with
     * productId "p1" encodes "create", while mode "" with productId "p1" encodes "edit".
     */
    override fun encode(params: Params): RouteParams = RouteParams.of(
        KEY_ID to params.productId,
        KEY_MODE to normalizeMode(params.mode, params.productId),
        KEY_RELEASE_ID to params.releaseId,
        KEY_SOURCE to params.source,
        KEY_FOCUS_FIELD to params.focusField,
        KEY_TARGET_TYPE to params.targetType,
    )

    override fun parse(params: RouteParams): Params {
        // The product id is read first because normalizeMode needs it to infer the mode when the
        // mode key is missing.
        val productId = params.getString(KEY_ID)?.takeIf { it.isNotBlank() }
        return Params(
            mode = normalizeMode(params.getString(KEY_MODE), productId),
            releaseId = params.getString(KEY_RELEASE_ID)?.takeIf { it.isNotBlank() },
            productId = productId,
            source = params.getString(KEY_SOURCE)?.takeIf { it.isNotBlank() },
            focusField = params.getString(KEY_FOCUS_FIELD)?.takeIf { it.isNotBlank() },
            targetType = params.getString(KEY_TARGET_TYPE)?.takeIf { it.isNotBlank() },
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

    /**
     * Params defaults mode to create and leaves productId null, so this always encodes mode
     * "create". The releaseId is passed through without a blank check, and the RouteSource
     * defaults to NATIVE.
     */
    fun createRequest(
        releaseId: String?,
        sourceName: String? = null,
        targetType: String? = null,
        traceId: String? = null,
    ): DynaRouteRequest {
        return request(
            Params(
                releaseId = releaseId,
                source = sourceName,
                targetType = targetType,
            ),
            traceId = traceId,
        )
    }

    // A missing mode is inferred from the product id; an unknown mode falls back to create.
    private fun normalizeMode(rawMode: String?, productId: String?): String {
        // Matching is exact and case-sensitive. A blank mode counts as missing, so null with
        // productId "42" gives edit, and "EDIT" hits the else branch and becomes create.
        return when (rawMode?.takeIf { it.isNotBlank() }) {
            null -> if (productId.isNullOrBlank()) MODE_CREATE else MODE_EDIT
            MODE_CREATE -> MODE_CREATE
            MODE_EDIT -> MODE_EDIT
            MODE_RESUBMIT -> MODE_RESUBMIT
            else -> MODE_CREATE
        }
    }

    const val PATH = "/mall/product/publish"
    const val KEY_ID = "id"
    const val KEY_MODE = "mode"
    const val KEY_RELEASE_ID = "releaseId"
    const val KEY_SOURCE = "source"
    const val KEY_FOCUS_FIELD = "focusField"
    const val KEY_TARGET_TYPE = "targetType"

    const val FOCUS_PRICE = "price"

    /**
     * These three mode constants are the only values normalizeMode can return.
     */
    const val MODE_CREATE = "create"
    const val MODE_EDIT = "edit"
    const val MODE_RESUBMIT = "resubmit"
}
