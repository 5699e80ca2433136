/*
 * Display flags for the bar. Every flag defaults to false, so a default instance is hidden.
 */
package com.solnodex.symphony.knowledge.records.collection

data class BarUiState(
    val isVisible: Boolean = false,
    val hasSort: Boolean = false,
    val hasFilter: Boolean = false,
    val canInteract: Boolean = false,
    val shouldKeepCurrentState: Boolean = false,
)
