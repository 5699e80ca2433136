package com.solnodex.component.account.api

/**
 * "Switch account" entry config.
 */
data class AccountOneKeyLoginSwitchAccountConfig(
  val text: String,
  val textSizeDp: Int,
  val textColor: Int,
  val offsetYFromBottom: Int
)
