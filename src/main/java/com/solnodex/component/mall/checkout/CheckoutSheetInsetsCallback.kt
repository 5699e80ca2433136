package com.solnodex.component.mall.checkout

import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Dispatch continues to child views, so their own inset animation callbacks still run.
 */
private class CheckoutSheetInsetsCallback : WindowInsetsAnimationCompat.Callback(
    DISPATCH_MODE_CONTINUE_ON_SUBTREE,
) {
    override fun onProgress(
        insets: WindowInsetsCompat,
        runningAnimations: MutableList<WindowInsetsAnimationCompat>,
    ): WindowInsetsCompat {
        return withoutIme(insets)
    }
}
