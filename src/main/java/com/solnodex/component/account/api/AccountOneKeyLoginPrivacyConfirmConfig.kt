/*
 * Immutable text for a privacy confirmation prompt: title, prefix, carrier prefix, suffix and
 * confirm label.
 */
package com.solnodex.component.account.api

data class AccountOneKeyLoginPrivacyConfirmConfig(
    val title: String,
    val prefixText: String,
    val carrierPrefixText: String,
    val suffixText: String,
    val confirmText: String
)
