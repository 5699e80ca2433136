/*
 * Immutable logo settings, compared by value: a hidden flag, width, height, drawableResId and
 * offsetY.
 */
package com.solnodex.component.account.api

data class AccountOneKeyLoginLogoConfig(
    val hidden: Boolean,
    val width: Int,
    val height: Int,
    val drawableResId: Int,
    val offsetY: Int
)
