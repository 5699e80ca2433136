/*
 * Holds the fixed list of route contracts and looks them up by path. toTypedBundle finds the
 * contract for a path, passes the given params through its parse and then its encode so they
 * follow that contract's keys and defaults, and converts the result into a Bundle. An unknown path
 * yields null rather than an error.
 */
package com.solnodex.symphony.route.contract

import android.os.Bundle
import com.solnodex.symphony.route.contract.knowledge.KnowledgeReleaseRoute
import com.solnodex.symphony.route.contract.mall.MallAddressRoute
import com.solnodex.symphony.route.contract.mall.MallGuestShopRoute
import com.solnodex.symphony.route.contract.mall.MallOrderDetailRoute
import com.solnodex.symphony.route.contract.mall.MallOrderListRoute
import com.solnodex.symphony.route.contract.mall.MallPaymentResultRoute
import com.solnodex.symphony.route.contract.mall.MallProductDetailRoute
import com.solnodex.symphony.route.contract.mall.MallProductPublishRoute
import com.solnodex.symphony.route.contract.mall.MallSelfShopRoute
import com.solnodex.symphony.route.contract.mall.MallShopRoute
import com.solnodex.symphony.route.contract.post.PostVideoRoute
import com.solnodex.symphony.route.contract.record.RecordsWantRoute
import com.solnodex.symphony.route.contract.search.RecordSearchRoute
import com.solnodex.symphony.route.core.RouteParams

object RouteRegistry {
    /**
     * Lookup scans this list in order and takes the first match, so if two contracts shared a path
     * the earlier entry would win.
     */
    private val contracts: List<DynaRouteContract<*>> = listOf(
        RecordSearchRoute,
        KnowledgeReleaseRoute,
        PostVideoRoute,
        RecordsWantRoute,
        MallAddressRoute,
        MallProductPublishRoute,
        MallProductDetailRoute,
        MallPaymentResultRoute,
        MallShopRoute,
        MallSelfShopRoute,
        MallGuestShopRoute,
        MallOrderListRoute,
        MallOrderDetailRoute,
    )

    fun all(): List<DynaRouteContract<*>> = contracts

    fun find(path: String): DynaRouteContract<*>? = contracts.firstOrNull { contract -> contract.path == path }

    fun toTypedBundle(path: String, params: RouteParams): Bundle? {
        val contract = find(path) ?: return null
        // Keys the contract does not parse are dropped: with KnowledgeReleaseRoute, params holding
        // a string id and an extra key come back with only the id.
        return contract.normalize(params).toTypedBundle()
    }

    // normalize 经过 parse 再 encode，确保缺省值也会回填为集中约束定义。
    @Suppress("UNCHECKED_CAST")
    private fun DynaRouteContract<*>.normalize(params: RouteParams): RouteParams {
        // The cast lets the value from parse go straight back into encode; it holds because both
        // calls are made on the same contract instance.
        val contract = this as DynaRouteContract<Any?>
        return contract.encode(contract.parse(params))
    }
}
