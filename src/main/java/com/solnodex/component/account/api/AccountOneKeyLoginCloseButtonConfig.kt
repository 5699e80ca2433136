package com.solnodex.component.account.api

/**
 * 一键登录页面关闭按钮配置。
 */
data class AccountOneKeyLoginCloseButtonConfig(
    val key: String,
    val iconResId: Int,
    val widthDp: Int,
    val heightDp: Int,
    val topMarginDp: Int,
    val endMarginDp: Int,
)
