/*
 * Builds four shared typefaces once, on first access to the object; SEMIBOLD combines the medium
 * family with bold style.
 */
package com.solnodex.common.ui.typography

import android.graphics.Typeface

/**
 * Android-specific typeface cache
 */
internal object TypefaceCache {
    val LIGHT: Typeface = Typeface.create("sans-serif-light", Typeface.NORMAL)

    val REGULAR: Typeface = Typeface.DEFAULT

    val MEDIUM: Typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)

    val SEMIBOLD: Typeface = Typeface.create("sans-serif-medium", Typeface.BOLD)
}
