/*
 * Lets a Compose DisposableEffect close the RecordAddWantGuidManager popup window by calling
 * dismissPopupWindow when the effect leaves composition.
 */
package com.solnodex.symphony.knowledge.records.timeline

import androidx.compose.runtime.DisposableEffectResult

import com.solnodex.symphony.widget.RecordAddWantGuidManager

class AddWantGuidPopupDisposable(
    private val addWantGuidManager: RecordAddWantGuidManager,
) : DisposableEffectResult {
    override fun dispose() {
        addWantGuidManager.dismissPopupWindow()
    }
}
