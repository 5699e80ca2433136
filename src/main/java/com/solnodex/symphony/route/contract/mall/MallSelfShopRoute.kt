/*
 * Describes the login-gated page for the user's own shop, which carries an optional starting tab
 * and a source label. The tab is filtered through normalizeTab in both encode and parse, so only
 * one of the three tab constants or null ever reaches RouteParams or a parsed Params. The source
 * label is passed through unchanged by encode, and parse only maps a blank source to null.
 */
package com.solnodex.symphony.route.contract.mall

import com.solnodex.symphony.route.contract.DynaRouteContract
import com.solnodex.symphony.route.contract.RouteTarget
import com.solnodex.symphony.route.core.DynaRouteRequest
import com.solnodex.symphony.route.core.RouteActionType
import com.solnodex.symphony.route.core.RouteParams
import com.solnodex.symphony.route.core.RouteSource

object MallSelfShopRoute : DynaRouteContract<MallSelfShopRoute.Params> {
    override val path: String = PATH
    override val owner: String = "mall"
    override val target: RouteTarget = RouteTarget.NATIVE
    override val loginRequired: Boolean = true

    data class Params(
        val initialTab: String? = null,
        val source: String? = null,
    )

    /**
     * Because of this normalization, an unrecognized tab passed to request never reaches
     * RouteParams as a value.
     */
    override fun encode(params: Params): RouteParams = RouteParams.of(
        KEY_INITIAL_TAB to normalizeTab(params.initialTab),
        KEY_SOURCE to params.source,
    )

    override fun parse(params: RouteParams): Params {
        /**
         * The tab and source are cleaned differently: an unknown tab is dropped to null, but any
         * non-blank source text is kept.
         */
        return Params(
            initialTab = normalizeTab(params.getString(KEY_INITIAL_TAB)),
            source = params.getString(KEY_SOURCE)?.takeIf { it.isNotBlank() },
        )
    }

    fun request(
        initialTab: String? = null,
        sourceName: String? = null,
        source: RouteSource = RouteSource.NATIVE,
        traceId: String? = null,
    ): DynaRouteRequest {
        return DynaRouteRequest(
            actionType = RouteActionType.PAGE,
            path = path,
            params = encode(Params(initialTab = initialTab, source = sourceName)),
            source = source,
            traceId = traceId,
        )
    }

    /**
     * Matching is exact, with no trimming or case folding. For example, "sold" is kept, while "
     * sold", "Sold" or null all become null.
     */
    private fun normalizeTab(rawTab: String?): String? {
        return when (rawTab) {
            TAB_IN_SALE -> TAB_IN_SALE
            TAB_SOLD -> TAB_SOLD
            TAB_OFF_SHELF -> TAB_OFF_SHELF
            else -> null
        }
    }

    const val PATH = "/mall/shop/self"
    const val KEY_INITIAL_TAB = "initialTab"
    const val KEY_SOURCE = "source"

    /**
     * These are the only tab values that normalizeTab lets through.
     */
    const val TAB_IN_SALE = "inSale"
    const val TAB_SOLD = "sold"
    const val TAB_OFF_SHELF = "offShelf"
}
