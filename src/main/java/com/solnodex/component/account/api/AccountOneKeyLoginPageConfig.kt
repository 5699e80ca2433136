/*
 * Immutable page settings: background color, the activity enter and exit animations as strings,
 * and hookedNavigationBarColorResId.
 */
package com.solnodex.component.account.api

data class AccountOneKeyLoginPageConfig(
    val backgroundColor: Int,
    val activityInEnterAnim: String,
    val activityInExitAnim: String,
    val hookedNavigationBarColorResId: Int
)
