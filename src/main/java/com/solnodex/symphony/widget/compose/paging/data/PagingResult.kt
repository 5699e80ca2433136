/*
 * Holds one loaded page of items and whether more pages follow.
 */
package com.solnodex.symphony.widget.compose.paging.data

data class PagingResult<T>(val data: List<T>, val hasMore: Boolean)
