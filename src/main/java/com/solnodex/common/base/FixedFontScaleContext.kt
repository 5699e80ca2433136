package com.solnodex.common.base

import android.content.Context
import android.content.res.Configuration

/**
 * Helper to lock the font scale at 1.0 regardless of the user's system font scale.
 *
 * Wrap [Context] in [Activity.attachBaseContext] to opt in per-Activity.
 *
 * Usage:
 *     override fun attachBaseContext(newBase: Context) {
 *         super.attachBaseContext(newBase.withFixedFontScale())
 *     }
 */

const val UNHEARD_FONT_SCALE = 1.0f

fun Context.withFixedFontScale(): Context {
    // Returns the same instance when the scale is already 1.0.
    if (resources.configuration.fontScale == UNHEARD_FONT_SCALE) return this
    // Copied so the original Resources configuration is not mutated.
    val config = Configuration(resources.configuration)
    config.fontScale = UNHEARD_FONT_SCALE
    return createConfigurationContext(config)
}

fun Configuration.withFixedFontScale(): Configuration {
    // The receiver is left unchanged, and a modified copy is returned.
    val config = Configuration(this)
    config.fontScale = UNHEARD_FONT_SCALE
    return config
}
