/*
 * Carries one nullable release id as a value object, so a query can be made without an id.
 */
package com.solnodex.component.mall.impl.data.remote

data class MallProductPublishInitQuery(
    val releaseId: Long?,
)
