/*
 * Provides a DisposableEffect cleanup that detaches a one-shot pre-draw listener when the effect
 * leaves composition.
 */
package com.solnodex.symphony.knowledge.records.timeline.transition.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.core.view.OneShotPreDrawListener

/**
 * `DisposableEffect` body that removes the [OneShotPreDrawListener], if any.
 */
internal fun DisposableEffectScope.preDrawListenerDisposer(
    preDrawListener: OneShotPreDrawListener?,
): DisposableEffectResult = onDispose {
    // A null listener makes disposal a no-op.
    preDrawListener?.removeListener()
}
