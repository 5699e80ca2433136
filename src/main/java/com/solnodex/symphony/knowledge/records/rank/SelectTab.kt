/*
 * Passes the chosen index straight to onTabSelected, with no scrolling.
 */
package com.solnodex.symphony.knowledge.records.rank

import kotlinx.coroutines.CoroutineScope

private suspend inline fun CoroutineScope.selectTab(
    onTabSelected: (Int) -> Unit,
    index: Int
) {
    onTabSelected(index)
}
