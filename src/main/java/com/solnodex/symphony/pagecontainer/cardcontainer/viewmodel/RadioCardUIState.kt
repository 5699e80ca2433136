/*
 * Immutable UI state for a radio card, including the current cover.
 */
package com.solnodex.symphony.pagecontainer.cardcontainer.viewmodel

data class RadioCardUIState(
    val dailyTip: String,
    val isPlaying: Boolean,
    val currentPlayingCover: String?,
    val currentIsRadio: Boolean
)
