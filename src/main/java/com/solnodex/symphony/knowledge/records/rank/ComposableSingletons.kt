/*
 * Renders the shared loading page state as one lazy-list item, shown while list content is still
 * loading.
 */
package com.solnodex.symphony.knowledge.records.rank

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.solnodex.common.ui.widget.compose.PageStateContent
import com.solnodex.common.ui.widget.pagestate.PageState

@Composable
fun LazyItemScope.LoadingPlaceholderItem() {
    PageStateContent(PageState.Loading())
}
