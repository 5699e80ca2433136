/*
 * Holds a nullable owner uid; equal uids give equal queries.
 */
package com.solnodex.component.mall.impl.data.remote

internal data class MallShopDetailQuery(
    val ownerUid: Long?,
)
