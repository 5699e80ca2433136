/*
 * Immutable value that pairs a product action kind with its label; enabled and visible default to
 * true.
 */
package com.solnodex.component.mall.shop

import com.solnodex.component.mall.api.data.MallProductActionKind

data class MallShopProductActionState(
    val kind: MallProductActionKind,
    val label: String,
    val enabled: Boolean = true,
    val visible: Boolean = true,
)
