/*
 * Adapts paging retry into a no-argument callback that calls items.retry().
 */
package com.solnodex.symphony.note.feed.compose

private class RetryAction(
    private val items: NotePagingItems
) : () -> Unit {
    override fun invoke() {
        items.retry()
    }
}
