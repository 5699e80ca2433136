/*
 * Changes only the root view's top padding; its left, right and bottom padding stay unchanged.
 */
package com.solnodex.symphony.note.feed

import com.solnodex.symphony.databinding.FragmentNoteFeedBinding

internal fun NoteFeedFragment.applyTopPadding(
    binding: FragmentNoteFeedBinding,
    top: Int
) {
    binding.root.setPadding(
        binding.root.paddingLeft,
        top,
        binding.root.paddingRight,
        binding.root.paddingBottom
    )
}
