/*
 * Result screen states; Loading and Empty carry no data, so each is a singleton object.
 */
package com.solnodex.symphony.search.viewmodel

sealed class ComprehensiveUIState {
    object Loading : ComprehensiveUIState()
    data class Success(val data: List<ComprehensiveItem>) : ComprehensiveUIState()
    data class Error(val message: String) : ComprehensiveUIState()
    object Empty : ComprehensiveUIState()
}
