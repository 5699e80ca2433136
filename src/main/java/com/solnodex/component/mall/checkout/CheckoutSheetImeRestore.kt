/*
 * Undoes the sheet's keyboard handling when its effect leaves composition. It removes the insets
 * listener and animation callback, restores the soft input mode saved earlier, and then asks for
 * insets again.
 */
package com.solnodex.component.mall.checkout

import android.view.View
import android.view.Window
import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.ViewCompat

private class CheckoutSheetImeRestore(
    private val dialogLayout: View,
    private val dialogWindow: Window,
    private val previousSoftInputMode: Int,
) : DisposableEffectResult {
    override fun dispose() {
        ViewCompat.setOnApplyWindowInsetsListener(dialogLayout, null)
        ViewCompat.setWindowInsetsAnimationCallback(dialogLayout, null)
        dialogWindow.setSoftInputMode(previousSoftInputMode)
        // Re-dispatches insets so the layout is laid out again without the removed listeners.
        ViewCompat.requestApplyInsets(dialogLayout)
    }
}
