package com.solnodex.component.account.api

/**
 * Status bar config.
 */
data class AccountOneKeyLoginStatusBarConfig(
  val color: Int,
  val lightColor: Boolean,
  val hidden: Boolean,
  val uiFlag: Int
)
