/*
 * Immutable privacy text settings: beforeText, the connectTexts list, vendor prefix and suffix
 * strings, operatorIndex, normal and link colors, text size, gravity, offsetYFromBottom and
 * margin; a data class copy passes the same connectTexts list reference along.
 */
package com.solnodex.component.account.api

data class AccountOneKeyLoginPrivacyConfig(
    val beforeText: String,
    val connectTexts: List<String>,
    val vendorPrivacyPrefix: String,
    val vendorPrivacySuffix: String,
    val operatorIndex: Int,
    val normalColor: Int,
    val linkColor: Int,
    val textSizeSp: Int,
    val gravity: Int,
    val offsetYFromBottom: Int,
    val margin: Int
)
