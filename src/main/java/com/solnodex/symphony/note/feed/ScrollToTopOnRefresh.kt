package com.solnodex.symphony.note.feed

import com.solnodex.symphony.databinding.FragmentNoteFeedBinding
import kotlinx.coroutines.flow.distinctUntilChangedBy

// Scrolls the list back to the top each time a refresh finishes.
internal suspend fun NoteFeedFragment.scrollToTopOnRefresh(
    adapter: NoteFeedAdapter,
    binding: FragmentNoteFeedBinding
) {
    // Deduplicating on refresh first keeps append and prepend updates from scrolling the list
    // again.
    @Suppress("FlowOperatorInvokedInSuspendFun")
    RefreshNotLoadingFlow(adapter.loadStateFlow.distinctUntilChangedBy { it.refresh })
        .collect(ScrollToTopCollector(binding))
}
