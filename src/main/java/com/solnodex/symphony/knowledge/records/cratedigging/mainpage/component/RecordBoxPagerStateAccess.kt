package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

// Reads and writes of the record-box pager's state holders, as the auto-scroll and UI-refresh
// coroutines call them.

internal fun readShouldAutoScroll(state: MutableState<Boolean>): Boolean = state.value

internal fun writeIsAutoScrolling(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun readTeaserTrigger(state: MutableIntState): Int = state.intValue

internal fun writeTeaserTrigger(state: MutableIntState, value: Int) {
    state.intValue = value
}

internal fun readUiRefreshTrigger(state: MutableIntState): Int = state.intValue

internal fun writeUiRefreshTrigger(state: MutableIntState, value: Int) {
    state.intValue = value
}
