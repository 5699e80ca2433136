/*
 * One product card button, made of an action kind, a label and enabled and visible flags; the
 * companion holds ready-made presets, and the helpers switch a flag off by copying.
 */
package com.solnodex.component.mall.api.data

data class MallProductCardAction(
    val kind: MallProductActionKind,
    val label: String,
    val enabled: Boolean = true,
    val visible: Boolean = true,
) {
    /**
     * Both helpers return this unchanged when the flag is already off, and otherwise return a copy
     * with that flag off.
     */
    fun disabled(): MallProductCardAction = if (enabled) copy(enabled = false) else this

    fun hidden(): MallProductCardAction = if (visible) copy(visible = false) else this

    companion object {
        val PRICE_DROP = MallProductCardAction(MallProductActionKind.PRICE_DROP, "降价")
        val EDIT = MallProductCardAction(MallProductActionKind.EDIT, "编辑")
        val OFF_SHELF = MallProductCardAction(MallProductActionKind.OFF_SHELF, "下架")
        val ON_SHELF = MallProductCardAction(MallProductActionKind.ON_SHELF, "上架")
        /**
         * RE_ON_SHELF and RESUBMIT share the label 重新上架 but differ in kind, so handlers must
         * branch on kind, not on label.
         */
        val RE_ON_SHELF = MallProductCardAction(MallProductActionKind.ON_SHELF, "重新上架")
        val RESUBMIT = MallProductCardAction(MallProductActionKind.RESUBMIT, "重新上架")
        val DELETE = MallProductCardAction(MallProductActionKind.DELETE, "删除")
    }
}
