/*
 * Applies a top inset to the feed: it sets the list's top padding and the refresh header offset,
 * and sizes a background strip to that height and raises it above its sibling views.
 */
package com.solnodex.symphony.note.feed

import com.solnodex.symphony.databinding.FragmentCommunityFeedBinding
import com.scwang.smart.refresh.layout.util.SmartUtil

internal class InsetPaddingApplier(
    private val binding: FragmentCommunityFeedBinding,
) {
    fun apply(topInset: Int) {
        val recyclerView = binding.recyclerView
        recyclerView.setPadding(
            recyclerView.paddingLeft,
            topInset,
            recyclerView.paddingRight,
            recyclerView.paddingBottom
        )
        binding.refreshLayout.setHeaderInsetStart(SmartUtil.px2dp(topInset))
        val backgroundView = binding.backgroundView
        val layoutParams = backgroundView.layoutParams!!
        layoutParams.height = topInset
        // Width -1 is MATCH_PARENT, so a 48px inset gives a strip that is full width and 48px
        // tall.
        layoutParams.width = -1
        backgroundView.layoutParams = layoutParams
        binding.backgroundView.bringToFront()
    }
}
