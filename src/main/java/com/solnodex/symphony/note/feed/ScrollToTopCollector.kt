/*
 * Ignores the emitted load states and jumps the list to position 0 on every emission, so upstream
 * filtering decides when scrolling happens.
 */
package com.solnodex.symphony.note.feed

import androidx.paging.CombinedLoadStates
import com.solnodex.symphony.databinding.FragmentNoteFeedBinding
import kotlinx.coroutines.flow.FlowCollector

internal class ScrollToTopCollector(
    private val binding: FragmentNoteFeedBinding
) : FlowCollector<CombinedLoadStates> {
    override suspend fun emit(states: CombinedLoadStates) {
        binding.recyclerView.scrollToPosition(0)
    }
}
