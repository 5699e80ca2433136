/*
 * Pads content by 20 dp, then by the larger of the bottom navigation-bar inset and 20 dp, since
 * union takes the per-side maximum.
 */
package com.solnodex.symphony.widget

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * For example, a 48 dp navigation bar gives 68 dp in total, and no navigation bar gives 40 dp.
 */
@Composable
fun Modifier.navigationBarBottomPadding(): Modifier =
    this
        .padding(bottom = 20.dp)
        .windowInsetsPadding(WindowInsets.navigationBars.only(WindowInsetsSides.Bottom).union(WindowInsets(bottom = 20.dp)))
