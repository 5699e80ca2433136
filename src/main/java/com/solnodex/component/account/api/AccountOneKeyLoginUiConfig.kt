package com.solnodex.component.account.api

/**
 * One-key login UI config.
 */
data class AccountOneKeyLoginUiConfig(
  val useDayLight: Boolean,
  val expandCheckedScope: Boolean,
  val statusBar: AccountOneKeyLoginStatusBarConfig,
  val navigationBar: AccountOneKeyLoginNavigationBarConfig,
  val logo: AccountOneKeyLoginLogoConfig,
  val sloganHidden: Boolean,
  val maskedNumber: AccountOneKeyLoginMaskedNumberConfig,
  val loginButton: AccountOneKeyLoginButtonConfig,
  val switchAccount: AccountOneKeyLoginSwitchAccountConfig,
  val closeButton: AccountOneKeyLoginCloseButtonConfig,
  val privacy: AccountOneKeyLoginPrivacyConfig,
  val checkbox: AccountOneKeyLoginCheckboxConfig,
  val page: AccountOneKeyLoginPageConfig
)
