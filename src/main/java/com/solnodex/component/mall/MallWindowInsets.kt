/*
 * Provides a Compose modifier that pads content by the bottom navigation-bar inset only, keeping
 * mall content above the system bar without taking top or side insets.
 */
package com.solnodex.component.mall

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
internal fun Modifier.mallNavigationBarBottomPadding(): Modifier {
    return windowInsetsPadding(mallNavigationBarBottomWindowInsets())
}

@Composable
private fun mallNavigationBarBottomWindowInsets(): WindowInsets {
    // Limiting to Bottom drops the side inset the navigation bar can occupy in landscape.
    return WindowInsets.navigationBars.only(WindowInsetsSides.Bottom)
}
