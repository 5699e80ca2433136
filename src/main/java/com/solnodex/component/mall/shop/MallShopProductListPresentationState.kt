/*
 * Picks what the product list shows: a loading state, a blocked or error message, or a ready state
 * carrying text for an empty list.
 */
package com.solnodex.component.mall.shop

sealed class MallShopProductListPresentationState {
    object Loading : MallShopProductListPresentationState()
    data class Blocked(val message: String) : MallShopProductListPresentationState()
    data class Error(val message: String) : MallShopProductListPresentationState()
    data class Ready(val emptyText: String) : MallShopProductListPresentationState()
}
