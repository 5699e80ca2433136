/*
 * A dispose result that does nothing, for effects that need no cleanup.
 */
package com.solnodex.component.mall.checkout

import androidx.compose.runtime.DisposableEffectResult

private class CheckoutSheetImeNoopDisposable : DisposableEffectResult {
    override fun dispose() = Unit
}
