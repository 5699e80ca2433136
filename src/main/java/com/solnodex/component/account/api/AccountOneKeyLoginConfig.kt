package com.solnodex.component.account.api

/**
 * 一键登录配置。
 */
data class AccountOneKeyLoginConfig(
    val sdkSecret: String,
    val applicationId: String,
    val userAgreementTitle: String,
    val userAgreementUrl: String,
    val privacyAgreementTitle: String,
    val privacyAgreementUrl: String,
    val protocolAction: String,
    val debugEnabled: Boolean,
    val privacyConfirm: AccountOneKeyLoginPrivacyConfirmConfig,
    val uiConfig: AccountOneKeyLoginUiConfig,
)
