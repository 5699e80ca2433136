/*
 * Shows one group's records as a paged single-column list and, after a system screenshot, runs a
 * share session that renders the records in view into a poster. Paging load states drive the page
 * state view, the pull-to-refresh indicator and the tab's shared filter button; clicks on that
 * button arrive from the activity-scoped view model and are acted on only by the page whose
 * position is the current tab. Sorting opens a Flutter dialog for a result, and two flags make the
 * list jump to its top once the sorted data has loaded. Every share step replaces an immutable
 * session gate and writes a Compose state that the share surface renders, and the artifact store
 * disposes posters that are dropped or replaced.
 */
package com.solnodex.symphony.knowledge.records.collection

import android.graphics.Bitmap
import android.os.Build
import androidx.compose.runtime.mutableStateOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import com.solnodex.common.ui.widget.pagestate.PageState
import com.solnodex.common.ui.widget.pagestate.PageStateHost
import com.solnodex.common.ui.widget.pagestate.pageStateHost
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.viewLifecycleScope
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.share.DynaShareUtils
import com.solnodex.symphony.R
import com.solnodex.symphony.common.adapter.LoadMoreStateAdapter
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.common.manager.UserController
import com.solnodex.symphony.databinding.FragmentRecordsCollectionListBinding
import com.solnodex.symphony.flutter.FlutterActivityStartConfig
import com.solnodex.symphony.flutter.StartFlutterActivityForResult
import com.solnodex.symphony.helper.LoginRefreshHelper
import com.solnodex.symphony.helper.UserChangeHandler
import com.solnodex.symphony.knowledge.records.collection.RecordsCollectionViewModel.FilterBtnState
import com.solnodex.symphony.knowledge.records.collection.helper.ListShowMode
import com.solnodex.symphony.knowledge.records.collection.helper.RecordsCollectionGuideHelper
import com.solnodex.symphony.knowledge.records.collection.helper.RecordsManagerDataRefreshHelper
import com.solnodex.symphony.knowledge.records.collection.popup.RecordsCollectionFilterPopup
import com.solnodex.symphony.knowledge.records.collection.share.Api34ScreenCaptureObserver
import com.solnodex.symphony.knowledge.records.collection.share.RecordCollectionScreenCaptureObserver
import com.solnodex.symphony.knowledge.records.collection.share.RecordCollectionShareAction
import com.solnodex.symphony.knowledge.records.collection.share.RecordCollectionShareArtifact
import com.solnodex.symphony.knowledge.records.collection.share.RecordCollectionShareArtifactStore
import com.solnodex.symphony.knowledge.records.collection.share.RecordCollectionShareLayout
import com.solnodex.symphony.knowledge.records.collection.share.RecordCollectionShareRecord
import com.solnodex.symphony.knowledge.records.collection.share.RecordCollectionShareSessionGate
import com.solnodex.symphony.knowledge.records.collection.share.RecordCollectionShareSnapshot
import com.solnodex.symphony.knowledge.records.collection.share.RecordCollectionShareSurface
import com.solnodex.symphony.knowledge.records.collection.share.RecordCollectionShareUiState
import com.solnodex.symphony.knowledge.records.collection.share.canAcceptRecordCollectionScreenCapture
import com.solnodex.symphony.knowledge.records.collection.share.canSettleRecordCollectionShareRerender
import com.solnodex.symphony.knowledge.records.collection.share.recordCollectionShareMetadataFields
import com.solnodex.symphony.knowledge.records.collection.share.selectRecordCollectionShareRecords
import com.solnodex.symphony.knowledge.records.collection.share.toRecordCollectionShareStatistics
import com.solnodex.symphony.pagecontainer.fluttercardcontainer.FlutterBoostDialogActivity
import com.solnodex.symphony.widget.state.PageStates
import com.solnodex.symphony.widget.toReleaseCardData
import dagger.hilt.android.AndroidEntryPoint
import io.flutter.embedding.android.FlutterActivityLaunchConfigs
import kotlinx.coroutines.launch
import splitties.fragmentargs.arg
import splitties.fragmentargs.argOrNull

/**
 * Filter key whose single value is a "start,end" range rather than a list of selections, so
 * getFilterCountNum counts it differently.
 */
private const val PRICE_FILTER_KEY = "filter_106"

/**
 * Counts active filter selections for the popup's filterCount: each value under an ordinary key
 * adds one, the range key adds at most one. Example: {"filter_1" to ["a","b"], PRICE_FILTER_KEY to
 * ["-1,200"]} gives 2 + 1 = 3; with the range value "-1,-1" or "," it gives 2.
 */
private fun Map<String, List<String>>.getFilterCountNum(): Int {
    var count = 0
    for ((key, values) in this) {
        if (key == PRICE_FILTER_KEY) {
            // The price filter is a "start,end" pair; it counts once if either bound is set (not empty and not "-1")
            val value = values.firstOrNull() ?: continue
            val split = value.split(",")
            // getOrNull tolerates a value with no comma: "300" yields a valid start and a missing
            // end, so it still counts once.
            val startValid = split.getOrNull(0)?.isNotEmpty() == true && split.getOrNull(0) != "-1"
            val endValid = split.getOrNull(1)?.isNotEmpty() == true && split.getOrNull(1) != "-1"
            if (startValid || endValid) {
                count++
            }
        } else {
            // An ordinary key with an empty list adds nothing.
            count += values.size
        }
    }
    return count
}

/**
 * One group's page of the collection tab: the group's records, paged, with sort and edit through
 * the tab's filter button (which the activity-scoped [RecordsCollectionViewModel] relays to the
 * page that is showing).
 */
@AndroidEntryPoint
class RecordsCollectionListFragment : Hilt_RecordsCollectionListFragment<FragmentRecordsCollectionListBinding>(),
    UserChangeHandler {

    /**
     * Set only through getInstance. tabId picks the group the list view model loads, and a value
     * of -1 marks the all-records group when share statistics are built.
     */
    private var tabId by arg<Int>()
    /**
     * Nullable; used as the analytics card name and as the poster's group name, which becomes
     * empty text when it is absent.
     */
    private var tabTitle by argOrNull<String>()
    /**
     * This page's position among the tabs; compared with containerViewModel.curTabIndex to decide
     * whether this page owns the shared filter button and accepts screenshots.
     */
    private var tabPosition by arg<Int>()

    /**
     * Fragment-scoped, built by a factory that receives tabId, so each group page keeps its own
     * query, sort and filters.
     */
    internal val viewModel: RecordsCollectionListViewModel by viewModels {
        RecordsCollectionListViewModel.RecordsCollectionListViewModelFactory(tabId)
    }
    /**
     * Shared by every group page in the activity: it holds the current tab index, the filter
     * button state and the stream of filter button clicks.
     */
    private val containerViewModel: RecordsCollectionViewModel by activityViewModels()

    /** Set when a new sort is applied; the collector marks the next submitted data as sorted. */
    internal var pendingScrollToTopAfterSort = false
    /**
     * When true, the next finished refresh in onLoadStates scrolls to position 0 and clears both
     * flags; the sort result sets it back to false so that data submitted before the new sort
     * cannot trigger that scroll.
     */
    internal var sortPagingDataSubmitted = false

    /**
     * Kept so that clearAndRefresh, the filter logic and the share snapshot can reach the adapter;
     * it stays null until initView runs.
     */
    private var listAdapter: RecordsCollectionListAdapter? = null

    /**
     * Switches between the state view (loading, error, empty) and the success container; both
     * views are read from the binding, so the host follows the view lifecycle.
     */
    private val pageStateHost: PageStateHost by pageStateHost(
        lifecycleOwner = { viewLifecycleOwner },
        stateView = { binding.stateView },
        contentView = { binding.successContainer },
    )

    /**
     * Registered as a field initialiser because activity-result launchers must be registered
     * before the fragment reaches STARTED. A missing result, or a code that is no longer in
     * sortInfos, leaves the current sort unchanged.
     */
    private val sortLauncher = registerForActivityResult(
        StartFlutterActivityForResult(
            FlutterActivityLaunchConfigs.BackgroundMode.transparent,
            FlutterBoostDialogActivity::class.java
        )
    ) {
        val selectedCode = FlutterActivityStartConfig.RecordsCollectionSortConfig.parseResult(it)?.selectedSortId
            ?: return@registerForActivityResult
        val selected = viewModel.sortInfos.value.find { item -> item.code == selectedCode } ?: return@registerForActivityResult
        // The flags are set before the sort is applied, so only data that arrives after this
        // selection can trigger the scroll.
        pendingScrollToTopAfterSort = true
        sortPagingDataSubmitted = false
        viewModel.applySortSelection(selected)
    }

    // The share session: a system screenshot of this page opens a poster of the records in view,
    // which goes to WeChat or the gallery. The gate says which phase may follow; the ui state is
    // what the share surface shows.
    private var shareGate = RecordCollectionShareSessionGate()
    /**
     * Read by the share surface set up in initView; every assignment recomposes it, and Idle means
     * no session is running.
     */
    private val shareUiState = mutableStateOf<RecordCollectionShareUiState>(RecordCollectionShareUiState.Idle)
    /**
     * Lazy because requireContext needs an attached fragment, which is not guaranteed while fields
     * are initialised.
     */
    private val shareArtifactStore by lazy { RecordCollectionShareArtifactStore(requireContext()) }
    /**
     * Screenshot detection is set up only on API 34 and above; on older releases the observer is
     * null and nothing in this class starts a share session.
     */
    private val screenCaptureObserver: RecordCollectionScreenCaptureObserver? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            Api34ScreenCaptureObserver("RecordsCollectionListFragment") { onSystemScreenshot() }
        } else {
            null
        }

    companion object {
        /**
         * Writes the three argument delegates on a fresh instance; the title may be null.
         */
        fun getInstance(id: Int, title: String?, position: Int): Fragment =
            RecordsCollectionListFragment().apply {
                tabId = id
                tabTitle = title
                tabPosition = position
            }
    }

    override fun initView(binding: FragmentRecordsCollectionListBinding) {
        // The second callback starts list editing with the items loaded so far; the first does
        // nothing here.
        val adapter = RecordsCollectionListAdapter(ListShowMode.SINGLE_COLUMN, { _, _ -> }, { _, _ -> editList() })
        listAdapter = adapter
        binding.recyclerView.itemAnimator = null
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        // The footer shows load-more progress and an end-of-list text, driven by the adapter's
        // append state.
        binding.recyclerView.adapter = adapter.withLoadStateFooter(LoadMoreStateAdapter(showLoadingText = true, showNoMoreDataText = true))
        // Pull-to-refresh reloads the pages and the bar info but keeps the selected sort;
        // onLoadStates stops the indicator.
        binding.refreshLayout.setOnRefreshListener {
            adapter.refresh()
            viewModel.fetchBarInfo(updateSelectedSort = false)
        }
        viewLifecycleScope.launch { RecordsDataCollector(this@RecordsCollectionListFragment, adapter)(this) }
        // Every load-state change updates the page state, the refresh indicator and the shared
        // filter button.
        adapter.loadStateFlow.launchInFragmentBinding { onLoadStates(adapter, it) }
        // Every page receives each click; onFilterButtonClick discards those meant for another
        // tab.
        containerViewModel.filterBtnClickSharedFlow.launchInFragmentBinding { onFilterButtonClick() }
        // Refresh requests for other groups are ignored.
        RecordsManagerDataRefreshHelper.refreshTabShareFlow.launchInFragmentBinding { refreshedTabId ->
            if (refreshedTabId == tabId) adapter.refresh()
        }
        LoginRefreshHelper.bindToFragment(this)
        // The share surface is part of this page's layout and reads shareUiState; its callbacks
        // move the session forward through the methods below.
        binding.shareComposeView.setContent {
            RecordCollectionShareSurface(
                state = shareUiState.value,
                onCaptured = ::onShareImageCaptured,
                onCaptureFailed = ::onShareImageCaptureFailed,
                onShareRequested = ::onShareSheetVisible,
                onSaveRequested = ::onShareMotionCompleted,
                onStatisticsToggled = ::onShowStatisticsChanged,
                onActionSelected = ::onShareAction,
                onDismissed = ::dismissShareSession,
            )
        }
    }

    /** Another user signed in: the old user's records go at once and the query starts again. */
    override fun clearAndRefresh() {
        // Before initView has run there is no list to clear.
        val adapter = listAdapter ?: return
        // Submitting empty data removes the old user's rows at once instead of leaving them on
        // screen until the new query loads.
        viewLifecycleScope.launch { adapter.submitData(PagingData.empty()) }
        viewModel.prepareQuery()
        viewModel.fetchBarInfo()
    }

    override fun initData() {
        viewModel.ensureQueryPrepared()
        viewModel.fetchBarInfo()
    }

    override fun onStart() {
        super.onStart()
        // The observer is registered only while the fragment is started and is unregistered before
        // super.onStop, so registrations with the activity stay paired.
        screenCaptureObserver?.register(requireActivity())
    }

    override fun onStop() {
        screenCaptureObserver?.unregister(requireActivity())
        super.onStop()
    }

    override fun onDestroyView() {
        // Ends any share session and disposes its artifacts before the view, and the Compose
        // surface inside it, is destroyed.
        dismissShareSession()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        LoginRefreshHelper.checkUserChangeOnResume(this)
        // Another page may have changed the shared button while this one was hidden, so the state
        // is pushed again on resume.
        pushFilterState()
    }

    private fun FragmentRecordsCollectionListBinding.onLoadStates(adapter: RecordsCollectionListAdapter, states: CombinedLoadStates) {
        // The indicator stops on any refresh that is not loading, and reports success unless the
        // refresh failed.
        if (states.refresh !is LoadState.Loading) refreshLayout.finishRefresh(states.refresh !is LoadState.Error)
        // The loading, error and empty views replace only an empty list; with rows on screen, a
        // reload or a failure keeps the content. Example: a failed pull-to-refresh over 20 rows
        // renders Content, not the error view.
        when {
            states.refresh is LoadState.Loading && adapter.itemCount == 0 -> pageStateHost.render(PageStates.loading())
            states.refresh is LoadState.Error && adapter.itemCount == 0 ->
                pageStateHost.render(PageStates.error(getString(R.string.data_error), { adapter.refresh() }))
            // The empty view needs a finished refresh and no further pages, so an empty first page
            // with more pages still to come does not show it.
            states.refresh is LoadState.NotLoading && states.append.endOfPaginationReached && adapter.itemCount == 0 ->
                pageStateHost.render(PageStates.empty(getString(R.string.no_records_filtered)))
            else -> {
                pageStateHost.render(PageState.Content)
                if (states.refresh is LoadState.NotLoading && sortPagingDataSubmitted) {
                    // The sorted list has loaded: it opens at its top once.
                    pendingScrollToTopAfterSort = false
                    sortPagingDataSubmitted = false
                    recyclerView.scrollToPosition(0)
                }
            }
        }
        // Runs after every load-state change because the button's enabled state follows itemCount.
        pushFilterState()
    }

    /** The shared filter button follows the page that is showing: enabled while it has records. */
    private fun pushFilterState() {
        // Only the page at the current tab index writes the shared state, and only while its
        // binding exists.
        if (containerViewModel.curTabIndex != tabPosition || isBindingNull) return
        containerViewModel.changeFilterState(
            if ((listAdapter?.itemCount ?: 0) > 0) FilterBtnState.ShowEnable else FilterBtnState.ShowUnable
        )
    }

    private fun onFilterButtonClick() {
        // Ignored when another tab is showing or the list is empty, the same cases in which the
        // button is shown disabled.
        if (containerViewModel.curTabIndex != tabPosition || (listAdapter?.itemCount ?: 0) < 1) return
        // The sort label falls back to the first sort option when none is selected, and to empty
        // text when there are no options.
        val desc = viewModel.selectedSortItem.value?.desc ?: viewModel.sortInfos.value.firstOrNull()?.desc
        RecordsCollectionFilterPopup(
            this,
            sortDec = desc.orEmpty(),
            filterCount = viewModel.selectedFilters.value.getFilterCountNum(),
            sortCallback = ::openSort,
            filterCallback = {},
            editCallback = ::editList,
        ).setupAndShow(binding.vFilterAnchor)
    }

    private fun openSort() {
        val sortInfos = viewModel.sortInfos.value
        // With no sort options there is nothing to choose; otherwise the dialog opens on the
        // selected code or on the first option's code.
        if (sortInfos.isEmpty()) return
        sortLauncher.launch(
            FlutterActivityStartConfig.RecordsCollectionSortConfig(
                sortInfos,
                viewModel.selectedSortItem.value?.code ?: sortInfos.first().code,
                pageName = analyticsPageInfo?.pageName,
                cardName = tabTitle,
                cardOffset = tabPosition.toString(),
            )
        )
    }

    private fun editList() {
        // Editing works on the items the adapter has loaded so far, not on the whole group;
        // nothing happens before the adapter exists.
        val items = listAdapter?.snapshot()?.items ?: return
        viewModel.onEditListClick(items, analyticsPageInfo?.pageName, tabTitle, tabPosition.toString())
    }

    /** A screenshot of this page, while it shows records and no guide, starts a share session. */
    internal fun onSystemScreenshot() {
        // Guards the binding reads in the check below.
        if (isBindingNull) return
        val accepted = canAcceptRecordCollectionScreenCapture(
            isLifecycleStarted = lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED),
            isCurrentGroup = containerViewModel.curTabIndex == tabPosition,
            isViewShown = isVisible,
            isContentShown = binding.successContainer.isVisible,
            isRecyclerShown = binding.recyclerView.isVisible,
            isFirstEntryGuideVisible = RecordsCollectionGuideHelper.guideStateFlow.value,
        )
        if (!accepted) return
        // Without a snapshot, because there is no adapter or no records were selected, no session
        // starts; the gate is asked only after this, so a refused screenshot leaves it untouched.
        val snapshot = buildShareSnapshot() ?: return
        // A null from startScreenshot refuses the screenshot and leaves the current gate in place.
        val gate = shareGate.startScreenshot() ?: return
        shareGate = gate
        // The gate's session and request ids go into the state so that later callbacks can be
        // matched to this request; statistics start switched on only when the snapshot has them.
        shareUiState.value = RecordCollectionShareUiState.Generating(
            gate.sessionId, gate.requestId, snapshot, showStatistics = snapshot.statistics != null
        )
    }

    /** The records from the first one in view, as the page shows them (one column). */
    private fun buildShareSnapshot(): RecordCollectionShareSnapshot? {
        val items = listAdapter?.snapshot()?.items ?: return null
        // findFirstVisibleItemPosition returns -1 (NO_POSITION) when nothing is laid out, so the
        // value is clamped to 0; a layout manager that is not linear also gives 0.
        val firstVisible = (binding.recyclerView.layoutManager as? LinearLayoutManager)
            ?.findFirstVisibleItemPosition()?.coerceAtLeast(0) ?: 0
        // Every loaded item is converted first, and the selector receives the index of the first
        // visible one together with the list layout.
        val records = selectRecordCollectionShareRecords(
            items.map { it.toShareRecord() }, firstVisible, RecordCollectionShareLayout.LIST
        )
        // An empty selection returns null, and onSystemScreenshot then drops the screenshot.
        if (records.isEmpty()) return null
        val user = UserController.userInfoStateFlow.value
        return RecordCollectionShareSnapshot(
            groupId = tabId,
            groupName = tabTitle.orEmpty(),
            layout = RecordCollectionShareLayout.LIST,
            records = records,
            avatarUrl = user?.avatar,
            username = user?.nickname.orEmpty(),
            statistics = viewModel.getStatisticInfo().toRecordCollectionShareStatistics(isAllGroup = tabId == -1),
            sortCode = viewModel.selectedSortItem.value?.code,
            filterFingerprint = viewModel.selectedFilters.value.toString(),
            firstVisibleRecordIdentity = records.first().identity,
        )
    }

    private fun RecordEntity.toShareRecord(): RecordCollectionShareRecord {
        val card = toReleaseCardData()
        return RecordCollectionShareRecord(
            identity = collectionIdentityKey ?: entityId.orEmpty(),
            coverUrl = card.imageUrl.takeUnless { isOffline },
            title = card.releaseName,
            creator = card.releaseCreator,
            metadataFields = recordCollectionShareMetadataFields(
                card.releaseStyle, card.releaseFormat, card.releaseTimeText, card.releaseRegion
            ),
            catalog = card.releaseCatalogText,
            mediumType = card.releaseFormatType,
            subFormatType = card.releaseSubFormatType,
            archiveIndex = card.archiveIndex,
            archiveCount = card.archiveCount,
        )
    }

    /** The captured card becomes the artifact that is shown, shared and saved. */
    internal fun onShareImageCaptured(requestId: Long, bitmap: Bitmap) {
        viewLifecycleScope.launch {
            // If the store cannot create an artifact, the same request is reported as a failed
            // capture.
            val artifact = shareArtifactStore.createArtifact(requestId, bitmap)
                ?: return@launch onShareImageCaptureFailed(requestId)
            // The artifact already exists when the gate is asked, so a stale result has to dispose
            // it rather than just return.
            val gate = shareGate.renderSucceeded(requestId)
            if (gate == null) {
                // A newer request or a closed session: this capture is stale.
                shareArtifactStore.dispose(artifact)
                return@launch
            }
            shareGate = gate
            // Generating becomes ReadyVisible, with WeChat availability checked at this moment; a
            // re-render stores the artifact as its target and swaps only once the motion has also
            // finished; in any other state the artifact is unwanted and is disposed.
            shareUiState.value = when (val state = shareUiState.value) {
                is RecordCollectionShareUiState.Generating -> RecordCollectionShareUiState.ReadyVisible(
                    state.sessionId, state.requestId, state.snapshot, state.showStatistics, artifact,
                    isWechatAvailable = DynaShareUtils.isWxInstalled(),
                )
                is RecordCollectionShareUiState.ReRendering -> state.copy(targetArtifact = artifact).settleOrKeep()
                else -> state.also { shareArtifactStore.dispose(artifact) }
            }
        }
    }

    internal fun onShareImageCaptureFailed(requestId: Long) {
        // A failure for a request the gate refuses is ignored; otherwise the session's state, and
        // any artifact it holds, is cleared.
        shareGate = shareGate.renderFailed(requestId) ?: return
        clearShareState()
    }

    internal fun onShareSheetVisible(sessionId: Long) {
        DynaLog.i("RecordShareCapture", "sheet_visible sessionId=$sessionId")
    }

    internal fun onShareMotionCompleted(requestId: Long) {
        // Only a re-render of the same request cares about the motion ending, so an earlier
        // animation finishing late changes nothing.
        val state = shareUiState.value as? RecordCollectionShareUiState.ReRendering ?: return
        if (state.requestId != requestId) return
        shareUiState.value = state.copy(motionCompleted = true).settleOrKeep()
    }

    /** The statistics switch renders the card again, keeping the current artifact on screen meanwhile. */
    internal fun onShowStatisticsChanged(showStatistics: Boolean) {
        val state = shareUiState.value as? RecordCollectionShareUiState.ReadyVisible ?: return
        // The artifact on screen moves into the new state, and artifactShowStatistics records
        // which variant it shows until the target arrives.
        val gate = shareGate.startReRender() ?: return
        shareGate = gate
        shareUiState.value = RecordCollectionShareUiState.ReRendering(
            gate.sessionId, gate.requestId, state.snapshot, showStatistics, state.artifact,
            artifactShowStatistics = state.showStatistics, isWechatAvailable = state.isWechatAvailable,
        )
    }

    /** The re-render settles once its artifact exists and the card has stopped moving. */
    private fun RecordCollectionShareUiState.ReRendering.settleOrKeep(): RecordCollectionShareUiState {
        val target = targetArtifact
        // The target was just checked to be non-null, hence true for the first argument. Example:
        // if the capture arrives first, the state stays ReRendering until onShareMotionCompleted;
        // if the motion ends first, it settles when the capture arrives.
        if (target == null || !canSettleRecordCollectionShareRerender(true, motionCompleted)) return this
        // The artifact on screen is disposed only when the target replaces it.
        shareArtifactStore.dispose(artifact)
        return RecordCollectionShareUiState.ReadyVisible(
            sessionId, requestId, snapshot, showStatistics, target, isWechatAvailable
        )
    }

    internal fun onShareAction(action: RecordCollectionShareAction) {
        val state = shareUiState.value as? RecordCollectionShareUiState.ReadyVisible ?: return
        // The gate is replaced before the coroutine starts, so a second action is judged against
        // the new phase.
        val gate = shareGate.startAction() ?: return
        shareGate = gate
        viewLifecycleScope.launch {
            if (action == RecordCollectionShareAction.SAVE_TO_GALLERY) {
                // The finally block closes the session even when saving throws or the coroutine is
                // cancelled.
                try {
                    val saved = shareArtifactStore.saveToGallery(state.artifact)
                    DynaToast.show(if (saved) R.string.saved_to_album else R.string.saved_to_album_failed)
                } finally {
                    finishShareAction(state.artifact, gate.sessionId)
                }
            } else {
                // The WeChat path closes the session itself, in its own finally block.
                shareArtifactToWechatTask(action, state.artifact, gate.sessionId)
            }
        }
    }

    /** An action ends its session: the poster closes. */
    internal fun finishShareAction(artifact: RecordCollectionShareArtifact, sessionId: Long) {
        val gate = shareGate.finishAction(sessionId)
        // When finishAction returns an equal gate, the state and the artifact are left as they
        // are, so a finish for a session that is no longer current changes nothing.
        if (gate == shareGate) return
        shareGate = gate
        clearShareState()
        shareArtifactStore.dispose(artifact)
    }

    internal fun dismissShareSession() {
        // Called by the surface's dismiss callback and by onDestroyView; the gate moves on
        // whatever phase it is in.
        shareGate = shareGate.finish()
        clearShareState()
    }

    private fun clearShareState() {
        // ReRendering holds two artifacts, the one on screen and the pending target, and both are
        // disposed; Generating and Idle hold none.
        when (val state = shareUiState.value) {
            is RecordCollectionShareUiState.ReadyVisible -> shareArtifactStore.dispose(state.artifact)
            is RecordCollectionShareUiState.ReRendering -> {
                shareArtifactStore.dispose(state.artifact)
                shareArtifactStore.dispose(state.targetArtifact)
            }
            else -> Unit
        }
        shareUiState.value = RecordCollectionShareUiState.Idle
    }
}
