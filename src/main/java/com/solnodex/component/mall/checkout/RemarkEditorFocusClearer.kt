/*
 * Clears the current focus through the given focus manager when its effect is disposed.
 */
package com.solnodex.component.mall.checkout

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.focus.FocusManager

private class RemarkEditorFocusClearer(private val focusManager: FocusManager) : DisposableEffectResult {
    override fun dispose() {
        focusManager.clearFocus()
    }
}
