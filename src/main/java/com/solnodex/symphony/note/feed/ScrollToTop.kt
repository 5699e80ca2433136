/*
 * Jumps the feed list to its first position without animation.
 */
package com.solnodex.symphony.note.feed

import com.solnodex.symphony.databinding.FragmentNoteFeedBinding

internal fun NoteFeedFragment.scrollToTop(binding: FragmentNoteFeedBinding) {
    binding.recyclerView.scrollToPosition(0)
}
