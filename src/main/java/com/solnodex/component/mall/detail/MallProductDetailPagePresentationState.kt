/*
 * Three ways the detail page can look: loading with a default message, full content, or blocked,
 * where the action button shows only when an action is given.
 */
package com.solnodex.component.mall.detail

sealed class MallProductDetailPagePresentationState {
    data class Loading(
        val navigationTitle: String,
        val message: String = "加载中...",
    ) : MallProductDetailPagePresentationState()

    object Content : MallProductDetailPagePresentationState()

    data class Blocked(
        val navigationTitle: String,
        val message: String,
        val action: MallProductDetailPageAction? = null,
        val actionVisible: Boolean = action != null,
    ) : MallProductDetailPagePresentationState()
}
