package com.solnodex.symphony.base.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.solnodex.symphony.common.R

/**
 * Compose 单例码（Compose Singletons）。
 * 无捕获的 lambda 在编译器提升为静态实例，避免重组时重复分配。
 *
 * Compose singleton code (Compose Singletons).
 * Non-capturing lambdas are hoisted to static instances by the compiler,
 * avoiding repeated allocations on recomposition.
 */
internal val BackIconLambda: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.ic_back_title),
        contentDescription = "Back",
    )
}

/**
 * One shared instance, so this empty slot compares equal on every recomposition.
 */
internal val AppbarRowScopeEmptyLambda: @Composable RowScope.() -> Unit = {
    // 空槽。
    // Empty slot.
}

internal val AppbarEmptyContentLambda: @Composable () -> Unit = {}

/**
 * Calls BackAction with no arguments, so its default back handling applies, unlike the screen
 * variant that pops the nav stack.
 */
internal val BackActionLambda: @Composable () -> Unit = {
    BackAction()
}

internal val AppbarActionsRowScopeLambda: @Composable RowScope.() -> Unit = {
    // 空槽。
    // Empty slot.
}

internal val AppbarTrailingEmptyLambda: @Composable () -> Unit = {}
