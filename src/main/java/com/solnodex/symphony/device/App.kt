package com.solnodex.symphony.device

import androidx.compose.runtime.Composable
import com.solnodex.symphony.player.minibar.MiniBar

/**
 * Content of the speaker page's bottom minibar container: the player minibar.
 */
@Composable
fun App() {
    MiniBar()
}
