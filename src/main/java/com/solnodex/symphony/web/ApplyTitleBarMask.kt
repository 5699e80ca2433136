/*
 * Shows the title bar mask with the given colour and alpha, or hides it; a null colour goes
 * through default() before it is applied.
 */
package com.solnodex.symphony.web

import com.solnodex.infra.tool.extensions.default

internal fun WebViewActivity.applyTitleBarMask(visible: Boolean, colorInt: Int?, alphaFloat: Float) {
    if (visible) {
        binding.titleBarMask.visibility = android.view.View.VISIBLE
        binding.titleBarMask.setBackgroundColor(colorInt.default())
        binding.titleBarMask.alpha = alphaFloat
    } else {
        binding.titleBarMask.visibility = android.view.View.GONE
    }
}
