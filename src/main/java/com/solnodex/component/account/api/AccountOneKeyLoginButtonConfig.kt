package com.solnodex.component.account.api

/**
 * 一键登录按钮配置。
 */
data class AccountOneKeyLoginButtonConfig(
    val text: String,
    val textColor: Int,
    val textSizeSp: Int,
    val width: Int,
    val height: Int,
    val marginLeftAndRight: Int,
    val backgroundPath: String,
    val offsetYFromBottom: Int,
    val toastHidden: Boolean,
)
