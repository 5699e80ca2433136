/*
 * Wraps a BasePagingViewModel as one composable screen by passing the model, the paging config and
 * the item renderer to PagingListContent. Callers may replace the empty, error and loading slots.
 * The defaults draw PageStateContent in its Empty, Error or Loading state, and the error default
 * wraps the supplied retry lambda in PageAction.retry.
 */
package com.solnodex.symphony.widget.compose.paging.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.solnodex.common.ui.R
import com.solnodex.common.ui.widget.compose.PageStateContent
import com.solnodex.common.ui.widget.pagestate.PageAction
import com.solnodex.common.ui.widget.pagestate.PageState
import com.solnodex.symphony.widget.compose.paging.config.ComposePagingConfig
import com.solnodex.symphony.widget.compose.paging.viewmodel.BasePagingViewModel
import splitties.init.appCtx

/**
 * itemContent receives an Int alongside each item, and errorContent receives a message string plus
 * a retry callback.
 */
@Composable
fun <T : Any> PagingScreen(
    viewModel: BasePagingViewModel<T>,
    modifier: Modifier = Modifier,
    config: ComposePagingConfig = ComposePagingConfig(),
    alignment: Alignment = Alignment.Center,
    itemContent: @Composable (Int, T) -> Unit,
    emptyContent: @Composable () -> Unit = { PageStateContent(PageState.Empty()) },
    errorContent: @Composable (String, () -> Unit) -> Unit = { message, retry ->
        // A blank message falls back to the generic data error text
        PageStateContent(
            PageState.Error(
                message = message.ifBlank { appCtx.getString(R.string.common_ui_data_error) },
                action = PageAction.retry(retry)
            )
        )
    },
    loadingContent: @Composable () -> Unit = { PageStateContent(PageState.Loading()) }
) {
    // The alignment argument reaches PagingListContent only as emptyAlignment.
    PagingListContent(
        model = viewModel,
        config = config,
        content = itemContent,
        emptyContent = emptyContent,
        errorContent = errorContent,
        loadingContent = loadingContent,
        modifier = modifier,
        emptyAlignment = alignment,
    )
}
