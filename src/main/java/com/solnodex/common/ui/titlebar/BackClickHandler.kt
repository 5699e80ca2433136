/*
 * Handles a back-button click: runs the supplied callback if there is one, otherwise forwards to
 * the back-pressed dispatcher; with both null the click does nothing.
 */
package com.solnodex.common.ui.titlebar

import android.view.View
import androidx.activity.OnBackPressedDispatcher

internal class BackClickHandler(
    private val onBackClick: (() -> Unit)?,
    private val backDispatcher: OnBackPressedDispatcher?,
) : (View) -> Unit {
    override fun invoke(view: View) {
        if (onBackClick != null) {
            onBackClick.invoke()
        } else if (backDispatcher != null) {
            backDispatcher.onBackPressed()
        }
    }
}
