/*
 * Result of requesting an SMS code, carrying only the nonce string.
 */
package com.solnodex.component.account.api

data class AccountSmsCodeResult(
    val nonce: String
)
