/*
 * Converts an optional color string to a Compose Color, falling back to the given default.
 */
package com.solnodex.infra.tool.extensions

import androidx.compose.ui.graphics.Color

fun String?.toComposeColor(defaultColor: Color = Color.Transparent): Color {
    val colorStr = when {
        this.isNullOrEmpty() -> return defaultColor
        // Bare values gain a leading #, so "FF0000" parses as "#FF0000".
        this.startsWith("#") -> this
        else -> "#$this"
    }

    return try {
        Color(android.graphics.Color.parseColor(colorStr))
    } catch (e: Exception) {
        defaultColor
    }
}
