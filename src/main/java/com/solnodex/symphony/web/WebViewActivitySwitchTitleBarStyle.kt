/*
 * Switches the web screen between the solid titleBar and the transparentTitleBar, and sets the
 * status bar font to dark only when the solid bar is shown. applyTitleBarStyle drives both paths.
 * The two private helpers run as animation end actions, so the faded-out bar also leaves the
 * layout.
 */
package com.solnodex.symphony.web

import android.view.View
import com.solnodex.symphony.databinding.ActivityWebViewBinding

private fun WebViewActivity.hideLightTitleBar() {
    (binding as ActivityWebViewBinding).transparentTitleBar.visibility = View.GONE
}

private fun WebViewActivity.hideDarkTitleBar() {
    (binding as ActivityWebViewBinding).titleBar.visibility = View.GONE
}

// Shows either the solid title bar or the transparent one, cross-fading them when animate is set.
internal fun WebViewActivity.applyTitleBarStyle(
    title: String?,
    showDarkTitleBar: Boolean,
    animate: Boolean
) {
    val binding = binding as ActivityWebViewBinding
    // A null title leaves the current title text unchanged.
    if (title != null) {
        binding.titleBar.setTitle(title)
    }
    createStatusBarConfig()
        .statusBarDarkFont(showDarkTitleBar)
        .init()
    if (animate) {
        if (showDarkTitleBar) {
            // The bar may be GONE with alpha 0 after an earlier switch, so it must be made visible
            // before the fade-in can show.
            binding.titleBar.visibility = View.VISIBLE
            binding.titleBar.animate()
                .alpha(1f)
                .setDuration(150)
                .start()
            // The outgoing bar becomes GONE only after its 150 ms fade ends.
            binding.transparentTitleBar.animate()
                .alpha(0f)
                .setDuration(150)
                .withEndAction { hideLightTitleBar() }
                .start()
        } else {
            binding.transparentTitleBar.visibility = View.VISIBLE
            binding.transparentTitleBar.animate()
                .alpha(1f)
                .setDuration(150)
                .start()
            binding.titleBar.animate()
                .alpha(0f)
                .setDuration(150)
                .withEndAction { hideDarkTitleBar() }
                .start()
        }
    } else if (showDarkTitleBar) {
        // Both visibility and alpha are set, so a later animated switch fades from a known state
        // (0 to 1).
        binding.titleBar.visibility = View.VISIBLE
        binding.titleBar.alpha = 1f
        binding.transparentTitleBar.visibility = View.GONE
        binding.transparentTitleBar.alpha = 0f
    } else {
        binding.transparentTitleBar.visibility = View.VISIBLE
        binding.transparentTitleBar.alpha = 1f
        binding.titleBar.visibility = View.GONE
        binding.titleBar.alpha = 0f
    }
}
