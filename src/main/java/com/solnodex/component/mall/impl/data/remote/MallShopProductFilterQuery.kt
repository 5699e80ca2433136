/*
 * Holds the inputs for a product filter query.
 */
package com.solnodex.component.mall.impl.data.remote

/**
 * The owner uid may be null; the status is required.
 */
data class MallShopProductFilterQuery(
    val ownerUid: Long?,
    val availableStatus: Int,
)
