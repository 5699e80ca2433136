/*
 * Immutable masked number display settings: color, sizeSp and an offset measured from the bottom.
 */
package com.solnodex.component.account.api

data class AccountOneKeyLoginMaskedNumberConfig(
    val color: Int,
    val sizeSp: Int,
    val offsetYFromBottom: Int
)
