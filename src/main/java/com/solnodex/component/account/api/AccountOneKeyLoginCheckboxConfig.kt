package com.solnodex.component.account.api

/**
 * 一键登录协议勾选框配置。
 */
data class AccountOneKeyLoginCheckboxConfig(
    val checkedImgPath: String,
    val uncheckedImgPath: String,
    val width: Int,
    val height: Int,
)
