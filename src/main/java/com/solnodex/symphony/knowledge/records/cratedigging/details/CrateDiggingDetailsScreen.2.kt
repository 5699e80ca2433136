package com.solnodex.symphony.knowledge.records.cratedigging.details

import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp

// Helpers that read the bottom box cover sizes from state as raw float values.

private fun bottomBoxCoversValue0(state: State<Dp>): Float {
    // The result is in dp units, not pixels; reading state.value inside composition or layout
    // makes that caller update when the state changes.
    return state.value.value
}
private fun bottomBoxCoversValue1(state: State<Dp>): Float {
    return state.value.value
}
private fun bottomBoxCoversValue2(state: State<Dp>): Float {
    return state.value.value
}
private fun bottomBoxCoversValue3(state: State<Dp>): Float {
    return state.value.value
}
private fun bottomBoxCoversValue4(state: State<Dp>): Float {
    return state.value.value
}
private fun bottomBoxCoversValue5(state: State<Dp>): Float {
    return state.value.value
}
private fun bottomBoxCoversValue6(state: State<Dp>): Float {
    return state.value.value
}
