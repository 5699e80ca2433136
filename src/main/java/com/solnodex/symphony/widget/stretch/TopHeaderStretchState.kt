/*
 * Bundles a header stretch offset with its NestedScrollConnection as one immutable value.
 */
package com.solnodex.symphony.widget.stretch

import androidx.compose.ui.input.nestedscroll.NestedScrollConnection

class TopHeaderStretchState(
    val stretchOffset: Float,
    val nestedScrollConnection: NestedScrollConnection
)
