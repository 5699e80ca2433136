/*
 * Enumerates four paging debug states: none, loading, error and empty.
 */
package com.solnodex.symphony.widget.compose.paging.viewmodel

enum class PagingDebugState {
    NONE,
    LOADING,
    ERROR,
    EMPTY
}
