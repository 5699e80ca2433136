/*
 * Renders the list used to pick a region. A Scaffold holds a fixed title bar, and its body shows
 * one of four views based on the given state. The checks run in this order: loading, load failure,
 * empty options, and finally the option list. Each row hands its own RegionOption to
 * onOptionClick. Retry is offered from both the error view and the empty view.
 */
package com.solnodex.symphony.knowledge.records.storeowner

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.titlebar.DynaTitleBar
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.common.ui.typography.toComposeTextStyle
import com.solnodex.common.ui.widget.compose.PageStateContent
import com.solnodex.common.ui.widget.pagestate.PageAction
import com.solnodex.common.ui.widget.pagestate.PageState
import com.solnodex.infra.tool.extensions.onClickWithDebounceFix
import com.solnodex.infra.tool.extensions.pressEffectItem
import com.solnodex.symphony.R
import com.solnodex.symphony.knowledge.records.storeowner.model.RegionOption

private const val EXTRA_LEVEL = "record_store_owner_region_level"

private const val EXTRA_PROVINCE_CODE = "record_store_owner_region_province_code"

private const val EXTRA_PROVINCE_NAME = "record_store_owner_region_province_name"

private const val EXTRA_CITY_CODE = "record_store_owner_region_city_code"

private const val EXTRA_CITY_NAME = "record_store_owner_region_city_name"

private const val EXTRA_RESULT_SELECTION = "record_store_owner_region_selection"

/**
 * Holds no state of its own; loading, failure and options come from state, and back, row clicks
 * and retry go out through the callbacks.
 */
@Composable
internal fun RecordStoreOwnerRegionSelectScreen(
    state: RegionSelectUiState,
    onBack: () -> Unit,
    onOptionClick: (RegionOption) -> Unit,
    onRetry: () -> Unit,
) {
    // The Scaffold's inner padding is applied to the Box, so every state is drawn below the title
    // bar.
    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .background(DynaColors.container),
        topBar = {
            DynaTitleBar(title = "省市区", onBackClick = onBack)
        },
        containerColor = DynaColors.container,
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
        ) {
            // Loading, then failure, then empty list, otherwise the option list
            when {
                // Loading is checked first, so while it is true, neither a failure nor options are
                // shown, even if those flags are also set.
                state.isLoading -> {
                    PageStateContent(PageState.Loading(), Modifier.fillMaxSize())
                }

                // A failed load is checked before the empty case, so a failure with no options
                // shows the error page with retry, not the empty page.
                state.isLoadFailed -> {
                    // No message is passed to PageState.Error, so state.errorMessage is used only
                    // in the empty branch below.
                    PageStateContent(
                        PageState.Error(action = PageAction.retry { onRetry() }),
                        Modifier.fillMaxSize(),
                    )
                }

                // Reached only when loading finished without failure; errorMessage replaces the
                // default empty text when present, and retry stays available.
                state.options.isEmpty() -> {
                    // For example, with no options and a null errorMessage, the page shows
                    // "暂无可选地区" together with a retry action.
                    PageStateContent(
                        PageState.Empty(state.errorMessage ?: "暂无可选地区", PageAction.retry { onRetry() }),
                        Modifier.fillMaxSize(),
                    )
                }

                else -> {
                    // The 54 dp bottom padding leaves blank space after the last row, and the top
                    // padding is zero.
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(top = 0.dp, bottom = 54.dp),
                    ) {
                        // No item key is given, so rows are tracked by their position in
                        // state.options.
                        items(state.options) { option ->
                            RegionOptionRow(option = option, onClick = { onOptionClick(option) })
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws one selectable region as a 48 dp tall row: the name on the left and a fixed arrow icon on
 * the right.
 */
@Composable
private fun RegionOptionRow(option: RegionOption, onClick: () -> Unit) {
    // The click and press effect come before height and padding, so the whole 48 dp row,
    // horizontal padding included, responds to taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .onClickWithDebounceFix(onClick = onClick)
            .pressEffectItem()
            .height(48.dp)
            .padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the name the width left over after the 20 dp icon. A long name is cut
        // to one line with an ellipsis and never pushes the icon out.
        Text(
            text = option.name,
            modifier = Modifier.weight(1f),
            color = DynaColors.primary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = DynaTextStyles.titleSmall.toComposeTextStyle(),
        )
        // The icon has a fixed 20×24 dp size, so every row keeps the same layout whatever the name
        // length.
        Image(
            painter = painterResource(R.drawable.ic_adderss_edit_right),
            contentDescription = "",
            modifier = Modifier
                .height(24.dp)
                .width(20.dp),
        )
    }
}
