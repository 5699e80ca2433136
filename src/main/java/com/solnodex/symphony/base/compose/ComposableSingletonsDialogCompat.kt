/*
 * One shared empty composable lambda, held as a single top-level instance.
 */
package com.solnodex.symphony.base.compose

import androidx.compose.runtime.Composable

internal val DialogCompatEmptyLambda: @Composable () -> Unit = {}
