/*
 * Holds a remark draft with its grapheme count; by default the counter text shows only once the
 * count reaches REMARK_COUNTER_VISIBLE_FROM, and confirm needs a non-empty draft.
 */
package com.solnodex.component.mall.checkout

data class MallCheckoutRemarkEditorState(
    val draft: String,
    val graphemeCount: Int,
    val counterText: String? = if (graphemeCount >= REMARK_COUNTER_VISIBLE_FROM) "$graphemeCount/$REMARK_MAX_GRAPHEMES" else null,
    val confirmEnabled: Boolean = draft.isNotEmpty(),
)
