/*
 * Shows one order tab page in a ComposeView whose single composition, set in init, reads only
 * snapshot state. `bind` just writes that state, so a rebind or a flip of `active` recomposes the
 * page in place. The page is never rebuilt from scratch.
 */
package com.solnodex.component.mall.order.list

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.recyclerview.widget.RecyclerView

/**
 * Hosts one order tab page in Compose. The adapter pushes the page's state in through
 * [bind]; nothing is shown until owner, UI state, list state and density are all set.
 */
internal class OrderListPageViewHolder(
    private val composeView: ComposeView
) : RecyclerView.ViewHolder(composeView) {
    private var owner by mutableStateOf<OrderTabState?>(null)
    private var uiState by mutableStateOf<OrderListUiState?>(null)
    private var listState by mutableStateOf<LazyListState?>(null)
    /**
     * Public so the adapter can switch it on page changes without a full bind; it becomes the
     * page's refreshEnabled flag.
     */
    var active by mutableStateOf(false)

    /**
     * The callbacks are held in state too, so a new lambda from a later bind reaches the running
     * composition. Until the first bind they do nothing.
     */
    private var onIntent by mutableStateOf<(OrderListIntent) -> Unit>({})
    private var onShowMore by mutableStateOf<(OrderMoreMenuPresentation) -> Unit>({})
    private var density by mutableStateOf<Density?>(null)

    init {
        composeView.setContent {
            // Snapshotting the delegated properties into locals lets the null checks smart-cast
            // them for the call below.
            val initialOwner = owner
            val initialUi = uiState
            val initialListState = listState
            val initialDensity = density
            if (
                initialOwner != null && initialUi != null &&
                initialListState != null && initialDensity != null
            ) {
                // The density passed in by the adapter overrides the one inherited from the view
                // tree for everything inside this page.
                CompositionLocalProvider(LocalDensity provides initialDensity) {
                    OrderTabContent(
                        tabState = initialOwner,
                        uiState = initialUi,
                        listState = initialListState,
                        refreshEnabled = active,
                        onIntent = onIntent,
                        onMoreMenu = onShowMore,
                        modifier = Modifier.fillMaxSize()
                    )
                }
            }
        }
    }

    fun bind(
        owner: OrderTabState, uiState: OrderListUiState, listState: LazyListState,
        isActive: Boolean, onIntent: (OrderListIntent) -> Unit,
        onShowMore: (OrderMoreMenuPresentation) -> Unit, density: Density
    ) {
        this.owner = owner
        this.uiState = uiState
        this.listState = listState
        this.active = isActive
        this.onIntent = onIntent
        this.onShowMore = onShowMore
        this.density = density
    }
}
