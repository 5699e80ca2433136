/*
 * Composables that each render one shared page-state view, empty, loading or error, with the
 * default style; the error view wires its retry action to the given callback.
 */
package com.solnodex.symphony.note.topic.square

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.solnodex.common.ui.widget.compose.PageStateContent
import com.solnodex.common.ui.widget.pagestate.PageAction
import com.solnodex.common.ui.widget.pagestate.PageState
import com.solnodex.common.ui.widget.pagestate.PageStateStyle
import com.solnodex.symphony.R

@Composable
fun emptyPageContent() {
    PageStateContent(PageState.Empty(style = PageStateStyle()))
}

@Composable
fun loadingPageContent() {
    PageStateContent(PageState.Loading(PageStateStyle()))
}

// The message argument is ignored; the generic data error text is always shown
@Composable
fun errorPageContent(message: String, onRetry: () -> Unit) {
    // The retry action only invokes onRetry, so restarting the load is left to the caller.
    PageStateContent(
        PageState.Error(
            stringResource(R.string.data_error),
            PageAction.retry(onRetry),
            PageStateStyle()
        )
    )
}
