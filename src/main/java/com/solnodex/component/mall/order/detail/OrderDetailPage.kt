/*
 * Three page states: loading, error, or content holding a loaded MallOrderDetail.
 */
package com.solnodex.component.mall.order.detail

sealed interface OrderDetailPage {
    data object Loading : OrderDetailPage
    data object Error : OrderDetailPage
    data class Content(val detail: MallOrderDetail) : OrderDetailPage
}
