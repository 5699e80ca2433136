/*
 * Shared loading-slot lambda that only renders FullScreenLoading when invoked.
 */
package com.solnodex.symphony.base.compose

import androidx.compose.runtime.Composable

internal val BaseStateScreenLoadingLambda: @Composable () -> Unit = {
    FullScreenLoading()
}
