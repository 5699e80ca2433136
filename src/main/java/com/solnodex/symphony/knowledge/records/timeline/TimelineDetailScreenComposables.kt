/*
 * Shared timeline-detail composables: a full-page loading state and fixed-height lazy-list spacers
 * whose heights come from the screen's spacing constants.
 */
package com.solnodex.symphony.knowledge.records.timeline

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.solnodex.common.ui.widget.compose.PageStateContent
import com.solnodex.common.ui.widget.pagestate.PageState

@Composable
fun loadingContent() {
    PageStateContent(PageState.Loading())
}

/**
 * Vertical gap of TimelineModuleSpacing. It can only be called from inside a lazy-list item scope.
 */
@Composable
internal fun LazyItemScope.moduleSpacer() {
    Spacer(
        modifier = Modifier.height(TimelineModuleSpacing)
    )
}

@Composable
private fun LazyItemScope.bottomTerminalSpacer() {
    Spacer(
        modifier = Modifier.height(TimelineBottomTerminalPadding)
    )
}
