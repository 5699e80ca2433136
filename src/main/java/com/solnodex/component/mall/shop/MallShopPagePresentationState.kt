/*
 * Sealed page state with singleton Loading and Content objects, and an Error that carries its
 * display message.
 */
package com.solnodex.component.mall.shop

/**
 * 页面展示状态：加载中、内容或错误。
 */
sealed class MallShopPagePresentationState {
    object Loading : MallShopPagePresentationState()
    object Content : MallShopPagePresentationState()
    data class Error(val message: String) : MallShopPagePresentationState()
}
