/*
 * Immutable navigation bar settings, compared by value: color, a hidden flag and a separate
 * bottomColor.
 */
package com.solnodex.component.account.api

data class AccountOneKeyLoginNavigationBarConfig(
    val color: Int,
    val hidden: Boolean,
    val bottomColor: Int
)
