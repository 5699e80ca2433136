/*
 * Private composables for each page state of the topic detail screen. The placeholder draws
 * nothing. The loading, error and empty states each pass a PageState with a default PageStateStyle
 * to PageStateContent. The error state also wires a retry action to the caller's callback.
 */
package com.solnodex.symphony.note.topic.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.solnodex.common.ui.widget.compose.PageStateContent
import com.solnodex.common.ui.widget.pagestate.PageAction
import com.solnodex.common.ui.widget.pagestate.PageState
import com.solnodex.common.ui.widget.pagestate.PageStateStyle
import com.solnodex.symphony.R
import splitties.init.appCtx

@Composable
private fun placeholderContent() {
}

@Composable
private fun loadingContent() {
    PageStateContent(
        state = PageState.Loading(PageStateStyle()),
    )
}

@Composable
private fun errorContent(
    message: String,
    onRetry: () -> Unit,
) {
    // A blank or whitespace-only message is replaced with the data_error string. That string comes
    // from the application context, not from stringResource.
    PageStateContent(
        state = PageState.Error(
            message = message.ifBlank { appCtx.getString(R.string.data_error) },
            action = PageAction.retry(onRetry),
            style = PageStateStyle()
        ),
    )
}

@Composable
private fun emptyContent() {
    PageStateContent(
        state = PageState.Empty(
            message = stringResource(R.string.public_topic_no_content),
            style = PageStateStyle(),
        ),
    )
}
