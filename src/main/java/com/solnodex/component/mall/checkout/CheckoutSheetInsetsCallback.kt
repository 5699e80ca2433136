package com.solnodex.component.mall.checkout

import androidx.core.graphics.Insets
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

// The insets with the IME part removed, so the sheet does not move with the keyboard animation.
private fun withoutIme(insets: WindowInsetsCompat): WindowInsetsCompat =
    WindowInsetsCompat.Builder(insets).setInsets(WindowInsetsCompat.Type.ime(), Insets.NONE).build()
