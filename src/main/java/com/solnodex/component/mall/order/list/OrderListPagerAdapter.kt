/*
 * Feeds one Compose page per order tab to a pager. The adapter keeps the latest UI state,
 * callbacks and density from `render`, plus a per-tab LazyListState. It pushes these into every
 * holder it currently tracks, both on bind and on each render. Tab states are looked up by the
 * current role and the tab at the holder's position.
 */
package com.solnodex.component.mall.order.list

import android.view.ViewGroup
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.Density
import androidx.recyclerview.widget.RecyclerView
import com.solnodex.component.mall.api.IMallService

/**
 * One Compose page per order tab. The role only changes which tab states are bound to
 * the pages.
 */
internal class OrderListPagerAdapter : RecyclerView.Adapter<OrderListPageViewHolder>() {
    private val tabs = IMallService.OrderTab.entries
    /**
     * List states outlive holders, so a page's scroll position survives recycling and rebinding.
     */
    private val listStates = LinkedHashMap<OrderTabKey, LazyListState>()
    /**
     * Last scroll-to-top version seen per tab key, compared on each render.
     */
    private val scrollToTopVersions = LinkedHashMap<OrderTabKey, Long>()
    /**
     * Holders currently bound. They are added on create and bind and removed on recycle, so
     * `render` and `activePosition` reach only live pages.
     */
    private val holders = LinkedHashSet<OrderListPageViewHolder>()

    var activePosition: Int = 0
        set(value) {
            field = value
            // With NO_POSITION (-1) no holder matches, so every page is inactive while the pager
            // moves.
            holders.forEach { holder -> holder.active = holder.bindingAdapterPosition == value }
        }
    private var uiState: OrderListUiState? = null
    private var density: Density? = null
    private var onIntent: (OrderListIntent) -> Unit = {}
    private var onShowMore: (OrderMoreMenuPresentation) -> Unit = {}

    init {
        // Ids come from the tab ordinal, so each position keeps the same id for the adapter's
        // lifetime.
        setHasStableIds(true)
    }

    override fun getItemCount(): Int = tabs.size

    override fun getItemId(position: Int): Long = tabs[position].ordinal.toLong()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): OrderListPageViewHolder {
        val composeView = ComposeView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.MATCH_PARENT
            )
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
        }
        return OrderListPageViewHolder(composeView).also(holders::add)
    }

    override fun onBindViewHolder(holder: OrderListPageViewHolder, position: Int) {
        // A recycled holder was removed in onViewRecycled, so it must be re-added when it is bound
        // again.
        holders.add(holder)
        bindHolder(holder)
    }

    override fun onViewRecycled(holder: OrderListPageViewHolder) {
        holders.remove(holder)
        super.onViewRecycled(holder)
    }

    fun render(
        uiState: OrderListUiState,
        onIntent: (OrderListIntent) -> Unit,
        onShowMore: (OrderMoreMenuPresentation) -> Unit,
        density: Density
    ) {
        this.uiState = uiState
        this.onIntent = onIntent
        this.onShowMore = onShowMore
        this.density = density

        // A changed scroll-to-top version replaces the tab's list state so the list
        // starts again from the top.
        uiState.tabs.forEach { (key, state) ->
            val previous = scrollToTopVersions.put(key, state.scrollToTopVersion)
            // The first render only records the version, because previous is null. A later change,
            // say from 3 to 4, swaps in a fresh LazyListState, and the page rebinds at scroll
            // offset zero.
            if (previous != null && previous != state.scrollToTopVersion) {
                listStates[key] = LazyListState()
            }
        }
        holders.forEach(::bindHolder)
    }

    private fun bindHolder(holder: OrderListPageViewHolder) {
        // Before the first render there is nothing to bind. The later render rebinds all tracked
        // holders.
        val state = uiState ?: return
        val currentDensity = density ?: return
        val position = holder.bindingAdapterPosition
        // A holder without a valid position (NO_POSITION) is skipped.
        val tab = tabs.getOrNull(position) ?: return
        // Every tab must have a state for the current role. If one is missing, binding fails with
        // this exception.
        val owner = state.tabs[OrderTabKey(state.role, tab)]
            ?: throw IllegalArgumentException("Required value was null.")
        val listState = listStates.getOrPut(owner.key) { LazyListState() }
        holder.bind(
            owner = owner,
            uiState = state,
            listState = listState,
            isActive = position == activePosition,
            onIntent = onIntent,
            onShowMore = onShowMore,
            density = currentDensity
        )
    }
}
