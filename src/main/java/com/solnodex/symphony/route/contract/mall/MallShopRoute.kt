/*
 * Defines the route contract for the shop page at "/mall/shop", which opens a native page and
 * requires login. request wraps its arguments in Params and passes them through encode, which
 * writes them under the KEY_ constants into a PAGE DynaRouteRequest. parse reads the same keys
 * back into Params. The tab goes through normalizeTab in both directions, so only "inSale" or
 * "offShelf" ever survives. When parsing, blank strings become null, and ownerUid can also come
 * from a nested extParams map.
 */
package com.solnodex.symphony.route.contract.mall

import com.solnodex.symphony.route.contract.DynaRouteContract
import com.solnodex.symphony.route.contract.RouteTarget
import com.solnodex.symphony.route.core.DynaRouteRequest
import com.solnodex.symphony.route.core.RouteActionType
import com.solnodex.symphony.route.core.RouteParams
import com.solnodex.symphony.route.core.RouteSource

/** 商城店铺页路由。 */
object MallShopRoute : DynaRouteContract<MallShopRoute.Params> {
    const val PATH = "/mall/shop"

    const val KEY_ID = "id"
    const val KEY_OWNER_UID = "ownerUid"
    const val KEY_INITIAL_TAB = "initialTab"
    const val KEY_SOURCE = "source"
    /**
     * Only parse reads this key, through extString; encode never writes it, so requests built here
     * always carry ownerUid at the top level.
     */
    const val KEY_EXT_PARAMS = "extParams"

    override val path: String = PATH
    override val owner: String = "mall"
    override val loginRequired: Boolean = true
    override val target: RouteTarget = RouteTarget.NATIVE

    data class Params(
        val shopId: String? = null,
        val ownerUid: String? = null,
        val initialTab: String? = null,
        val source: String? = null,
    )

    /**
     * sourceName fills Params.source and is sent under the "source" key, while source is the
     * RouteSource given to the request itself; the two are unrelated.
     */
    fun request(
        shopId: String? = null,
        ownerUid: String? = null,
        initialTab: String? = null,
        sourceName: String? = null,
        source: RouteSource = RouteSource.NATIVE,
        traceId: String? = null,
    ): DynaRouteRequest {
        return DynaRouteRequest(
            actionType = RouteActionType.PAGE,
            path = path,
            params = encode(
                Params(
                    shopId = shopId,
                    ownerUid = ownerUid,
                    initialTab = initialTab,
                    source = sourceName,
                ),
            ),
            source = source,
            traceId = traceId,
        )
    }

    override fun encode(params: Params): RouteParams {
        return RouteParams.of(
            KEY_ID to params.shopId,
            KEY_OWNER_UID to params.ownerUid,
            KEY_INITIAL_TAB to normalizeTab(params.initialTab),
            KEY_SOURCE to params.source,
        )
    }

    override fun parse(params: RouteParams): Params {
        return Params(
            shopId = params.getString(KEY_ID)?.takeIf { it.isNotBlank() },
            // ownerUid is read from the top level first, then from the nested extParams map
            ownerUid = params.getString(KEY_OWNER_UID)?.takeIf { it.isNotBlank() }
                ?: extString(params, KEY_OWNER_UID),
            initialTab = normalizeTab(params.getString(KEY_INITIAL_TAB)),
            source = params.getString(KEY_SOURCE)?.takeIf { it.isNotBlank() },
        )
    }

    /**
     * Returns the value stored under key inside the extParams map. Numbers and booleans become
     * text, so extParams = {ownerUid: 42} yields "42", while a list value, a missing map or a
     * missing key yields null.
     */
    private fun extString(
        params: RouteParams,
        key: String,
    ): String? {
        val ext = params.toMap()[KEY_EXT_PARAMS] as? Map<*, *> ?: return null
        val value = ext[key] ?: return null
        val text = when (value) {
            is String -> value
            is Number -> value.toString()
            is Boolean -> value.toString()
            else -> null
        }
        // Blank text counts as absent, the same as the top-level fields in parse.
        return text?.takeIf { it.isNotBlank() }
    }

    /**
     * Matching is exact, so "InSale" or any unknown value becomes null and is dropped rather than
     * forwarded.
     */
    private fun normalizeTab(rawTab: String?): String? {
        return when (rawTab) {
            "inSale" -> "inSale"
            "offShelf" -> "offShelf"
            else -> null
        }
    }
}
