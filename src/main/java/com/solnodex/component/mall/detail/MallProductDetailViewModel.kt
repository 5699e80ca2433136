package com.solnodex.component.mall.detail

import com.solnodex.component.mall.api.data.MallProductActionKind

private const val LOGIN_ROUTE_PATH = "/user/login"

private const val USER_PROFILE_ROUTE_PATH = "/user_profile"

private const val USER_PROFILE_ROUTE_KEY_UID = "id"

private const val DETAIL_LOADING_MESSAGE = "商品信息加载中，请稍候"

private const val DETAIL_ACTION_IN_FLIGHT_MESSAGE = "商品操作处理中，请稍候"

private const val CONFIRM_DISMISS_TEXT = "取消"

private const val DETAIL_LOADING_PAGE_MESSAGE = "加载中..."

private const val MALL_DETAIL_SOURCE = "mall_detail"

private const val CHECKOUT_CONFIRM_FAILED_MESSAGE = "内容加载失败，请重试"

/**
 * Exhaustive when, so a new confirm operation fails to compile until it is mapped to the action
 * kind it requires.
 */
private fun MallProductDetailConfirmOperation.requiredActionKind(): MallProductActionKind {
    return when (this) {
        MallProductDetailConfirmOperation.OFF_SHELF -> MallProductActionKind.OFF_SHELF
        MallProductDetailConfirmOperation.DELETE -> MallProductActionKind.DELETE
    }
}
