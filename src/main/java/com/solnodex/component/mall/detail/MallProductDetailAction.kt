/*
 * Describes one product-detail action: its kind, button label, toast text, destructive flag and
 * enablement.
 */
package com.solnodex.component.mall.detail

import com.solnodex.component.mall.api.data.MallProductActionKind

data class MallProductDetailAction(
    val kind: MallProductActionKind,
    val label: String,
    val toastText: String,
    val isDestructive: Boolean,
    val enabled: Boolean = true
)
