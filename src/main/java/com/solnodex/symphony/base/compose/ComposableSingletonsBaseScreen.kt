/*
 * Shared base-screen slot lambdas: two empty placeholders and one back action.
 */
package com.solnodex.symphony.base.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

internal val BaseScreenTitleRowScopeLambda: @Composable RowScope.() -> Unit = {
    // 空槽。
    // Empty slot.
}

internal val BaseScreenEmptyLambda: @Composable () -> Unit = {}

/**
 * Reads the nav controller while composing; clicking then pops its back stack.
 */
internal val BaseScreenBackActionLambda: @Composable () -> Unit = {
    val navController = LocalNavController.current
    BackAction(onClick = { navController.popBackStack() })
}
