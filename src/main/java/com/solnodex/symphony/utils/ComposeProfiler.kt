/*
 * Logs each recomposition of the calling composable with a running count. When the composable
 * leaves the composition, or its name changes, it logs its lifetime and total recompositions. The
 * remembered count and start time are shared by the SideEffect and the DisposableEffect.
 */
package com.solnodex.symphony.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.solnodex.infra.log.DynaLog

@Composable
fun ComposeProfiler(
    name: String
) {
    val startTime = remember { mutableStateOf(0L) }
    val recompositionCount = remember { mutableStateOf(0) }

    // This is keyed on name, so a new name gives a new callback. SideEffect runs it after each
    // successful composition.
    val profile = remember(name) {
        {
        val startInvocationTime = System.currentTimeMillis()
        val invocationTime = System.currentTimeMillis() - startInvocationTime
        recompositionCount.value++

        DynaLog.d("ComposeProfiler",
            "$name recomposition #${recompositionCount.value} took ${invocationTime}ms")
        }
    }
    SideEffect(profile)

    // Record start time on first composition
    DisposableEffect(name) {
        startTime.value = System.currentTimeMillis()
        onDispose {
            val lifetime = System.currentTimeMillis() - startTime.value
            DynaLog.d("ComposeProfiler",
                "$name disposed after ${lifetime} ms with ${recompositionCount.value} recompositions")
        }
    }
}
