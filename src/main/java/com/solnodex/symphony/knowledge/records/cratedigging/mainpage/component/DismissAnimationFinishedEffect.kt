/*
 * Hands each new non-null dismiss action to the current dismiss-finished callback whenever the
 * action changes.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State

@Composable
internal fun DismissAnimationFinishedEffect(
    dismissAction: TimelineLargeDialogDismissAction?,
    currentOnDismissAnimationFinished: State<(TimelineLargeDialogDismissAction?) -> Unit>
) {
    LaunchedEffect(dismissAction) {
        // Reading .value here uses the latest callback without restarting the effect, and a null
        // action skips the call.
        dismissAction?.let(currentOnDismissAnimationFinished.value)
    }
}
