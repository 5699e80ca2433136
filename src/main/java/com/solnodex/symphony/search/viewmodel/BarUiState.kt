/*
 * Immutable flags for displaying the bar; every flag defaults to false.
 */
package com.solnodex.symphony.search.viewmodel

data class BarUiState(
    val isVisible: Boolean = false,
    val hasSort: Boolean = false,
    val hasFilter: Boolean = false,
    val canInteract: Boolean = false,
    val shouldKeepCurrentState: Boolean = false,
)
