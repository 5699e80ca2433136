/*
 * Shows a crate-digging tab as a Compose screen that collects the view model's flows and switches
 * between loading, error, empty and a pull-to-refresh list, with a top gradient shadow that fades
 * in once the list scrolls. Counter triggers from the view model drive scroll-to-top and
 * programmatic refresh. A transition controller and its effect runner live as long as this
 * composition and drive an overlay drawn above the list while a transition session is active. A
 * homepage arrival dismisses an opened overlay or cancels one in flight, and the overlay's detail
 * args are dropped whenever the controller returns to Idle.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import android.content.Context
import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.widget.compose.PageStateContent
import com.solnodex.common.ui.widget.pagestate.PageAction
import com.solnodex.common.ui.widget.pagestate.PageState
import com.solnodex.common.ui.widget.pagestate.PageStateStyle
import com.solnodex.lib.image.compose.DynaImageContent
import com.solnodex.symphony.R
import com.solnodex.symphony.knowledge.records.timeline.transition.FrozenTarget
import com.solnodex.symphony.knowledge.records.timeline.transition.HomeRestoreSnapshot
import com.solnodex.symphony.knowledge.records.timeline.transition.PostSettlePolicy
import com.solnodex.symphony.knowledge.records.timeline.transition.TimelineIndexPath
import com.solnodex.symphony.knowledge.records.timeline.transition.TimelineTransitionController
import com.solnodex.symphony.knowledge.records.timeline.transition.TimelineTransitionEffectRunner
import com.solnodex.symphony.knowledge.records.timeline.transition.TimelineTransitionEvent
import com.solnodex.symphony.knowledge.records.timeline.transition.TimelineTransitionState
import com.solnodex.symphony.knowledge.records.timeline.transition.toDerivedUi
import com.solnodex.symphony.knowledge.records.timeline.transition.ui.TimelineTransitionOverlayHost
import com.solnodex.symphony.widget.LazyColumnWithLoadMore
import com.solnodex.symphony.widget.refresh.SwipeRefreshIndicator
import com.solnodex.symphony.widget.refresh.SwipeRefreshLayout
import com.solnodex.symphony.widget.refresh.SwipeRefreshStyle
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlin.math.abs

internal val modelPadding = 20.dp

/**
 * Added under the tab bar height in the list's leading spacer, so the first card starts
 * listPadding below the bar.
 */
internal val listPadding = 12.dp

/**
 * Both extra parameters may be null: without a height flow the tab bar height is taken as 0, and
 * without an arrival flow no close is ever dispatched from here.
 */
@Composable
fun CrateDiggingTabScreen(
    viewModel: CrateDiggingTabViewModel,
    provideTabBarHeightPx: StateFlow<Int>? = null,
    homepageArrivedFlow: Flow<Unit>? = null,
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val listItems by viewModel.listItems.collectAsStateWithLifecycle()
    val isLoadingMore by viewModel.isLoadingMore.collectAsStateWithLifecycle()
    val hasNextCardPage by viewModel.hasNextCardPage.collectAsStateWithLifecycle()
    val hasMoreVinylRecords by viewModel.hasMoreVinylRecords.collectAsStateWithLifecycle()
    val showTopSearchBar by viewModel.showTopSearchBar.collectAsStateWithLifecycle()
    val uiRefreshTrigger by viewModel.uiRefreshTrigger.collectAsStateWithLifecycle()
    val scrollToTopTrigger by viewModel.scrollToTopTrigger.collectAsStateWithLifecycle()
    val showSearchBar = showTopSearchBar
    // With no flow, a remembered state fixed at 0 is read instead, so the spacer is only
    // listPadding tall and the shadow has zero height.
    val tabBarHeightPx by (provideTabBarHeightPx?.collectAsStateWithLifecycle(initialValue = 0)
        ?: remember { mutableIntStateOf(0) })
    val displayMetrics = LocalResources.current.displayMetrics
    // Pixels are turned into dp by dividing by density, for example 168 px at density 3.0 gives
    // 56.dp.
    val tabBarHeightDp = (tabBarHeightPx / displayMetrics.density).dp
    var isRefreshing by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    // Holds the last trigger value already acted on, so a relaunch of the effect with the same
    // value does not scroll again.
    var consumedScrollToTopTrigger by remember { mutableStateOf(0L) }
    val context = LocalContext.current
    val density = LocalDensity.current
    val timelineTransitionController = remember { TimelineTransitionController() }
    // This screen only drives the overlay; the runner's hooks have nothing to do here.
    val timelineTransitionRunner = remember(timelineTransitionController, scope) {
        TimelineTransitionEffectRunner(timelineTransitionController, scope, object : TimelineTransitionEffectRunner.Hooks {
            override fun applyHomeRestore(sessionId: Long, restore: HomeRestoreSnapshot) {
            }

            override fun loadAround(sessionId: Long, identity: TimelineCardIdentity) {
            }

            override fun removeOverlay() {
            }

            override fun requestAlign(sessionId: Long, index: TimelineIndexPath, landing: FrozenTarget) {
            }

            override fun requestSettle(sessionId: Long, policy: PostSettlePolicy) {
            }
        })
    }
    // Keyed on the runner, so start is called again only if the controller or scope changes and a
    // new runner is built.
    LaunchedEffect(timelineTransitionRunner) {
        timelineTransitionRunner.start()
    }
    val timelineTransitionState by timelineTransitionController.state.collectAsStateWithLifecycle()
    // Lets the long-lived collector below read the newest state on each arrival without restarting
    // the collection every time the state changes.
    val latestTimelineTransitionState by rememberUpdatedState(timelineTransitionState)
    val derivedUi = timelineTransitionState.toDerivedUi()
    // Kept as a MutableState object rather than only a delegate so item content can be handed the
    // holder and write the args that the overlay reads.
    val unifiedDetailArgsState = remember { mutableStateOf<TimelineDetailArgs?>(null) }
    var unifiedDetailArgs by unifiedDetailArgsState
    LaunchedEffect(homepageArrivedFlow) {
        homepageArrivedFlow?.collect {
            timelineTransitionController.dispatchCloseFromHome(latestTimelineTransitionState)
        }
    }
    // Once no session is active the args are cleared, so a later session cannot open the overlay
    // with a previous session's args.
    LaunchedEffect(timelineTransitionState) {
        if (timelineTransitionState == TimelineTransitionState.Idle) {
            unifiedDetailArgs = null
        }
    }
    // True once the first item has scrolled away or its offset passes 34.dp, for example at
    // density 3.0 the limit is 102 px, so offset 90 on item 0 is false and 110 is true.
    // derivedStateOf recomposes readers only when the Boolean flips.
    val shadowVisible by remember {
        derivedStateOf {
            val firstVisibleItemIndex = listState.firstVisibleItemIndex
            val firstVisibleItemScrollOffset = listState.firstVisibleItemScrollOffset
            firstVisibleItemIndex > 0 ||
                abs(firstVisibleItemScrollOffset) > with(density) { 34.dp.toPx() }
        }
    }
    val shadowAlpha by animateFloatAsState(
        targetValue = if (shadowVisible) 1f else 0f,
        animationSpec = tween(durationMillis = 300, easing = EaseOut),
        label = "shadowAlpha",
    )
    // A value of 0 means no request yet, and a value equal to the consumed one was already
    // handled; scrollToItem jumps without animation.
    LaunchedEffect(scrollToTopTrigger) {
        if (scrollToTopTrigger > 0L && scrollToTopTrigger != consumedScrollToTopTrigger) {
            listState.scrollToItem(0)
            consumedScrollToTopTrigger = scrollToTopTrigger
        }
    }
    // The effect is keyed only on the trigger, so uiState is read as it stands when a new trigger
    // arrives. Success scrolls up, shows the spinner until refresh returns plus 500 ms, Error
    // refreshes without a spinner, and Loading does nothing.
    LaunchedEffect(uiRefreshTrigger) {
        if (uiRefreshTrigger <= 0L) {
            return@LaunchedEffect
        }
        when (uiState) {
            is CrateDiggingTabViewModel.UiState.Success -> {
                listState.animateScrollToItem(0)
                isRefreshing = true
                viewModel.refresh(false)
                delay(500)
                isRefreshing = false
            }

            is CrateDiggingTabViewModel.UiState.Error -> {
                viewModel.refresh(true)
            }

            else -> {
            }
        }
    }
    // Padding comes before background, so neither the background nor the overlay below reaches
    // into the bottom 78.dp.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(bottom = 78.dp)
            .background(DynaColors.surfaceBg1)
    ) {
        when (uiState) {
            is CrateDiggingTabViewModel.UiState.Loading -> {
                PageStateContent(PageState.Loading())
            }

            is CrateDiggingTabViewModel.UiState.Error -> {
                // uiState is a delegated property and cannot be smart-cast, hence the explicit
                // cast; a null message falls back to the generic error string.
                val message = (uiState as? CrateDiggingTabViewModel.UiState.Error)?.message
                    ?: stringResource(R.string.data_error)
                val retryAction = PageAction.retry {
                    scope.launch {
                        viewModel.refresh(true)
                    }
                }
                PageStateContent(PageState.Error(message, retryAction, PageStateStyle(topOffsetDp = 80)))
            }

            is CrateDiggingTabViewModel.UiState.Success -> {
                if (listItems.isEmpty()) {
                    PageStateContent(PageState.Empty("\u6682\u65e0\u6570\u636e"))
                } else {
                    // remember has no key, but the lambda reads listItems through its state
                    // delegate, so the flag is recomputed whenever the list changes.
                    val firstListItemIsRecord by remember {
                        derivedStateOf {
                            listItems.firstOrNull() is CrateDiggingListItem.ImmersiveRecordBoxCardItem
                        }
                    }
                    SwipeRefreshLayout(
                        isRefreshing,
                        {
                            // Unlike the trigger path, a pull keeps the spinner only until refresh
                            // returns, with no extra delay and no scroll to top.
                            scope.launch {
                                isRefreshing = true
                                viewModel.refresh(false)
                                isRefreshing = false
                            }
                        },
                        Modifier.fillMaxSize().padding(top = 0.dp),
                        SwipeRefreshStyle.Translate,
                        true,
                        1.0f,
                        2.5f,
                        indicator = { state -> SwipeRefreshIndicator(state) },
                        indicatorPadding = tabBarHeightDp,
                    ) {
                        // Passed down as a State so items read scroll idleness when they need it
                        // instead of recomposing this list on every scroll change.
                        val isScrollIdle = remember { derivedStateOf { !listState.isScrollInProgress } }
                        // One observer is started per list state and keeps running while this list
                        // stays in composition.
                        LaunchedEffect(listState) {
                            ListLoadMoreObserver(listState, viewModel).run()
                        }
                        LazyColumnWithLoadMore(
                            modifier = Modifier.fillMaxSize(),
                            state = listState,
                            hasMore = hasNextCardPage || hasMoreVinylRecords,
                            key = listItems.size,
                        ) {
                            // Leave room for the top bar unless the first card is an immersive one.
                            if (!firstListItemIsRecord) {
                                item {
                                    Spacer(Modifier.height(tabBarHeightDp + listPadding))
                                }
                            }
                            // Item keys must be unique within the list, as LazyColumn rejects
                            // duplicate keys. The index is the position in listItems, not in the
                            // lazy column, so the optional spacer item does not shift it, which
                            // fits itemIndexFix being 0.
                            itemsIndexed(listItems, key = { _, item -> item.key }) { index, item ->
                                CrateDiggingTabItemContent(
                                    items = listItems,
                                    itemIndexFix = 0,
                                    viewModel = viewModel,
                                    timelineTransitionController = timelineTransitionController,
                                    context = context,
                                    topPaddingDp = tabBarHeightDp,
                                    unifiedDetailArgs = unifiedDetailArgsState,
                                    isListIdle = isScrollIdle,
                                )(this, index)
                            }
                            // Read so the list content is rebuilt when the loading state changes.
                            isLoadingMore
                        }
                    }
                    // Skips the image entirely while the shadow is fully transparent, that is, at
                    // rest at the top after the fade-out ends.
                    if (shadowAlpha > 0f) {
                        DynaImageContent(
                            R.drawable.background_page_top_gradient_shadow,
                            Modifier.fillMaxWidth().height(tabBarHeightDp).alpha(shadowAlpha),
                            ContentScale.FillBounds,
                            "",
                        )
                    }
                }
            }
        }
        // The host is shown only when the derived UI says visible, args are set and the state
        // carries a session; session 7 gives the key "unified-7", so each session gets its own
        // overlay instance.
        if (derivedUi.overlayVisible) {
            val args = unifiedDetailArgs
            val sessionId = timelineTransitionState.sessionIdForUnifiedOverlay()
            if (args != null && sessionId != null) {
                TimelineTransitionOverlayHost(timelineTransitionController, args, "unified-$sessionId")
            }
        }
    }
}

/**
 * In-flight states carry the session on their intent, Opened and Dismissing hold it directly, and
 * Idle has none. The when is an expression with no else branch, so any new state must be added
 * here before the code compiles.
 */
private fun TimelineTransitionState.sessionIdForUnifiedOverlay(): Long? {
    return when (this) {
        is TimelineTransitionState.Preparing -> intent.sessionId
        is TimelineTransitionState.Flying -> intent.sessionId
        is TimelineTransitionState.Resolving -> intent.sessionId
        is TimelineTransitionState.Aligning -> intent.sessionId
        is TimelineTransitionState.Revealing -> intent.sessionId
        is TimelineTransitionState.Settling -> intent.sessionId
        is TimelineTransitionState.Opened -> sessionId
        is TimelineTransitionState.Dismissing -> sessionId
        TimelineTransitionState.Idle -> null
    }
}

/**
 * An Opened session is dismissed, any in-flight state such as Flying with session 4 gets
 * Cancel(4), and Idle dispatches nothing.
 */
internal fun TimelineTransitionController.dispatchCloseFromHome(state: TimelineTransitionState) {
    val sessionId = state.sessionIdForUnifiedOverlay()
    if (sessionId != null) {
        dispatch(
            if (state is TimelineTransitionState.Opened) {
                TimelineTransitionEvent.Dismiss(sessionId)
            } else {
                TimelineTransitionEvent.Cancel(sessionId)
            }
        )
    }
}
