/*
 * Drives a topic detail screen: it loads the topic header through communityApi into state flows
 * and owns two note pagers, one per tab, routing refreshes, scroll requests and note edits to
 * them. Like, favorite, subscribe and want-list actions call the APIs and then broadcast the
 * result through shared helper streams. The init collectors listen to those same streams and patch
 * the loaded topic and notes, so a local toggle reaches the UI through that round trip rather than
 * by writing state directly. initializeData must run first, because it sets the topic id and
 * configures both pagers; the tracking methods report clicks and exposures under one page name.
 */
package com.solnodex.symphony.note.topic

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solnodex.analytics.DynaAnalyticsUtils
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsClickType
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.DynaCommunityApi
import com.solnodex.symphony.common.data.solnodex.MelodexApi
import com.solnodex.symphony.common.data.solnodex.bean.items.card.WantResultEvent
import com.solnodex.symphony.common.data.solnodex.bean.items.card.WantResultInfo
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteDetailsEntity
import com.solnodex.symphony.common.data.solnodex.bean.topic.TopicDetail
import com.solnodex.symphony.helper.BehaviorEventHelper
import com.solnodex.symphony.knowledge.records.collection.helper.ApplyMode
import com.solnodex.symphony.knowledge.records.collection.helper.RecordRelationEvent
import com.solnodex.symphony.knowledge.records.collection.helper.RecordRelationSyncCenter
import com.solnodex.symphony.knowledge.records.collection.helper.RecordsManagerDataRefreshHelper
import com.solnodex.symphony.note.helper.NoteNumberChangeEntity
import com.solnodex.symphony.note.helper.NoteNumberHelper
import com.solnodex.symphony.note.helper.TopicHelper
import javax.inject.Inject
import kotlin.random.Random
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import splitties.init.appCtx

/**
 * viewModelScope runs on the main dispatcher, so the plain maps and flags below are read and
 * written only from coroutines that resume there.
 */
class TopicDetailViewModel @Inject constructor(
    private val communityApi: DynaCommunityApi,
    private val melodexApi: MelodexApi
) : ViewModel() {

    /**
     * Both helpers are pure copy functions, passed as the transform to updateLoadedNoteInTabs.
     * applyNoteNumberChange overwrites all counts and both statuses from the entity.
     * clearAnimationUpdates flips a flag only from true to false, and leaves null or false
     * untouched.
     */
    companion object {
        /**
         * Combined with the topic id in relationSource, which tags outgoing want-list events and
         * lets the relation collector drop events that carry this same source.
         */
        private const val RELATION_SOURCE_PREFIX = "native.topicDetail"

        const val WHERE_NORMAL_NOTE = 0

        /**
         * 将全局点赞/收藏变更事件重放到单条笔记上。
         */
        internal fun NoteDetailsEntity.applyNoteNumberChange(
            entity: NoteNumberChangeEntity,
            playLikeAnim: Boolean,
            playCollectAnim: Boolean
        ): NoteDetailsEntity =
            copy(
                totalLike = entity.likeCount,
                totalComment = entity.commentCount,
                likeStatus = entity.likeStatus,
                totalCollect = entity.totalCollect,
                collectStatus = entity.collectStatus,
                likeAnimalUpdate = playLikeAnim,
                collectAnimalUpdate = playCollectAnim
            )

        /**
         * 清除已消费的动画标记。
         */
        internal fun NoteDetailsEntity.clearAnimationUpdates(
            resetLike: Boolean,
            resetCollect: Boolean
        ): NoteDetailsEntity =
            copy(
                likeAnimalUpdate = if (resetLike && likeAnimalUpdate == true) false else likeAnimalUpdate,
                collectAnimalUpdate = if (resetCollect && collectAnimalUpdate == true) false else collectAnimalUpdate
            )
    }

    /**
     * Replaced only by a non-blank id, so calling initializeData() with no argument reloads the
     * current topic.
     */
    private var _topicId: String? = null
    /**
     * Blocks overlapping subscribe requests; the finally block in toggleTopicSubscribe resets it
     * even on failure or cancellation.
     */
    private var subscribeRequesting = false

    val topicId: String?
        get() = _topicId

    /**
     * Null while loading; initializeData clears it before each fetch, while a failed reload keeps
     * the previous value.
     */
    private val _topicDetail = MutableStateFlow<TopicDetail?>(null)
    val topicDetail: StateFlow<TopicDetail?> = _topicDetail.asStateFlow()

    /**
     * Null means no error; otherwise it holds the server message or the generic data_error text.
     */
    private val _topicDetailError = MutableStateFlow<String?>(null)
    val topicDetailError: StateFlow<String?> = _topicDetailError.asStateFlow()

    private val _selectedTab = MutableStateFlow(TopicDetailTab.RECOMMEND)
    val selectedTab: StateFlow<TopicDetailTab> = _selectedTab.asStateFlow()

    /**
     * Stays set until resetScrollToNote or initializeData clears it, so the UI should reset it
     * after scrolling.
     */
    private val _scrollToNote = MutableStateFlow<PendingScrollToNote?>(null)
    val scrollToNote: StateFlow<PendingScrollToNote?> = _scrollToNote.asStateFlow()

    /** 加入想听成功后通知 UI 展示引导 */
    private val _showAddWantGuid = MutableSharedFlow<WantResultEvent>()
    /**
     * MutableSharedFlow with no replay and no buffer: with no active collector an emitted event is
     * dropped, and with collectors emit suspends until they take it.
     */
    val showAddWantGuid: SharedFlow<WantResultEvent> = _showAddWantGuid.asSharedFlow()

    /**
     * Created once and shared with the UI; initializeData points both at the current topic, with
     * auto-refresh on only for the recommend tab.
     */
    val recommendPagingViewModel = TopicNotePagingViewModel(communityApi, TopicDetailTab.RECOMMEND)
    val latestPagingViewModel = TopicNotePagingViewModel(communityApi, TopicDetailTab.LATEST)

    /**
     * Per-note in-flight flags that block a second like or favorite request on a note until the
     * first one finishes.
     */
    private val likeRequestingStates = mutableMapOf<String, Boolean>()
    private val favoriteRequestingStates = mutableMapOf<String, Boolean>()
    /**
     * Random key of the latest successful toggle per note. A change entity plays an animation only
     * if its key matches, so updates from elsewhere or from older toggles change the counts
     * without animating.
     */
    private val currentToggleLikeKeys = mutableMapOf<String, Int>()
    private val currentToggleCollectionKeys = mutableMapOf<String, Int>()
    /**
     * The tab to return to after publishing, captured by recordPublishSourceTab before the
     * publisher opens.
     */
    private var publishSourceTab: TopicDetailTab = TopicDetailTab.RECOMMEND

    init {
        // Skips events this view model emitted itself (same relationSource), so its own want-list
        // changes are not applied twice.
        viewModelScope.launch {
            RecordRelationSyncCenter.relationEvents.collect { event ->
                if (event.source == relationSource) {
                    return@collect
                }
                applyRelationEventToTabs(event)
            }
        }
        // Mirrors subscribe broadcasts, including those toggleTopicSubscribe sends, into the
        // loaded topic: subscribe becomes 1, unsubscribe 0, and any other name keeps the status.
        // Nothing happens before the topic has loaded.
        viewModelScope.launch {
            TopicHelper.topicSubscribeEvent.collect { event ->
                val currentTopic = _topicDetail.value ?: return@collect
                _topicDetail.value = currentTopic.copy(
                    subscribeStatus = when (event.eventName) {
                        TopicHelper.TOPIC_SUBSCRIBE -> 1
                        TopicHelper.TOPIC_UNSUBSCRIBE -> 0
                        else -> currentTopic.subscribeStatus
                    }
                )
            }
        }
        // Each entity in a batch is patched into both tabs, because the same note can appear in
        // both.
        viewModelScope.launch {
            NoteNumberHelper.noteNumberChangeFlow.collect { entities ->
                entities.forEach(::updateNoteFromEntity)
            }
        }
    }

    /**
     * RELOAD_ONLY refetches the header and refreshes both pagers with no note id; any other mode
     * is handed to both pagers to apply in place.
     */
    private fun applyRelationEventToTabs(event: RecordRelationEvent) {
        if (event.applyMode == ApplyMode.RELOAD_ONLY) {
            viewModelScope.launch { loadTopicDetail() }
            recommendPagingViewModel.refreshWithNoteId()
            latestPagingViewModel.refreshWithNoteId()
            return
        }

        recommendPagingViewModel.applyRelationEvent(event)
        latestPagingViewModel.applyRelationEvent(event)
    }

    /**
     * A blank note id means nothing was published, so nothing changes. The source tab is restored
     * whatever the topic. Example: publishing into this topic from LATEST refreshes both tabs, but
     * only the LATEST call has shouldScroll true, so exactly one scroll request is set.
     */
    fun handlePublishResult(publishedTopicId: String?, noteId: String?) {
        if (noteId.isNullOrBlank()) {
            return
        }

        _selectedTab.value = publishSourceTab
        if (publishedTopicId == _topicId) {
            viewModelScope.launch {
                loadTopicDetail()
            }
            refreshTab(
                tab = TopicDetailTab.RECOMMEND,
                noteId = noteId,
                shouldScroll = publishSourceTab == TopicDetailTab.RECOMMEND,
            )
            refreshTab(
                tab = TopicDetailTab.LATEST,
                noteId = noteId,
                shouldScroll = publishSourceTab == TopicDetailTab.LATEST,
            )
        }
    }

    /**
     * Resets every flow and the publish tab before setting up the pagers, so the UI shows a fresh
     * loading state instead of the previous topic.
     */
    fun initializeData(topicId: String? = null) {
        if (!topicId.isNullOrBlank()) {
            _topicId = topicId
        }
        val currentTopicId = _topicId
        // With no id from this call or an earlier one, only the error is set; the pagers and the
        // header stay untouched.
        if (currentTopicId.isNullOrBlank()) {
            _topicDetailError.value = appCtx.getString(R.string.data_error)
            return
        }

        _selectedTab.value = TopicDetailTab.RECOMMEND
        _topicDetail.value = null
        _topicDetailError.value = null
        _scrollToNote.value = null
        publishSourceTab = TopicDetailTab.RECOMMEND

        recommendPagingViewModel.setup(
            topicId = currentTopicId,
            autoRefresh = true,
        )
        // The latest tab does not load until onTabSettled calls ensureInitialized on it.
        latestPagingViewModel.setup(
            topicId = currentTopicId,
            autoRefresh = false,
        )
        viewModelScope.launch {
            loadTopicDetail()
        }
    }

    /**
     * Clicks are tracked and then settled; swipes call onTabSettled directly and are not tracked.
     */
    fun onTabClicked(tab: TopicDetailTab) {
        trackTabClick(tab)
        onTabSettled(tab)
    }

    fun onTabSettled(tab: TopicDetailTab) {
        _selectedTab.value = tab
        if (tab == TopicDetailTab.LATEST) {
            latestPagingViewModel.ensureInitialized()
        }
    }

    fun recordPublishSourceTab() {
        publishSourceTab = selectedTab.value
    }

    /**
     * The scroll request is set only for a non-blank noteId with shouldScroll true, but the pager
     * refresh always runs and receives the noteId, which may be null.
     */
    fun refreshTab(
        tab: TopicDetailTab,
        noteId: String? = null,
        shouldScroll: Boolean = false,
    ) {
        noteId
            ?.takeIf { it.isNotBlank() && shouldScroll }
            ?.let {
                _scrollToNote.value = PendingScrollToNote(
                    tab = tab,
                    noteId = it,
                )
            }
        getPagingViewModel(tab).refreshWithNoteId(noteId)
    }

    fun resetScrollToNote() {
        _scrollToNote.value = null
    }

    /**
     * A null id is sent as an empty string; failures are only logged, and the user sees nothing.
     */
    fun share(entityId: String?) {
        viewModelScope.launch {
            try {
                BehaviorEventHelper.trackShare(entityId ?: "", 124)
            } catch (e: Exception) {
                DynaLog.e("TopicDetailViewModel 分享数量加1失败", e)
            }
        }
    }

    /**
     * Reads the status before the toggle, so the label names the action about to happen: status 1
     * gives "取消关注", while 0 or null gives "关注".
     */
    fun subscribeTrackClick() {
        val isSubscribed = (_topicDetail.value?.subscribeStatus ?: 0) == 1
        DynaAnalyticsUtils.trackClickAction(
            AnalyticsCardInfoProperty.default,
            AnalyticsPageInfoProperty("话题详情页"),
            AnalyticsContentInfoProperty.default,
            AnalyticsClickType.ButtonClick,
            if (isSubscribed) "取消关注" else "关注"
        )
    }

    private fun trackTabClick(tab: TopicDetailTab) {
        DynaAnalyticsUtils.trackClickAction(
            AnalyticsCardInfoProperty.default,
            AnalyticsPageInfoProperty("话题详情页"),
            AnalyticsContentInfoProperty.default,
            AnalyticsClickType.ButtonClick,
            buttonName = tab.analyticsValue
        )
    }

    /**
     * The note type falls back to "自然笔记" when the entity or its type is null.
     */
    fun noteTrackClick(tab: TopicDetailTab, noteDetailsEntity: NoteDetailsEntity?) {
        DynaAnalyticsUtils.trackClickAction(
            AnalyticsCardInfoProperty.default,
            AnalyticsPageInfoProperty("话题详情页"),
            AnalyticsContentInfoProperty(
                noteDetailsEntity?.title,
                noteDetailsEntity?.noteId,
                noteDetailsEntity?.contentType,
            ),
            AnalyticsClickType.ContentClick,
            "",
            extraProperty = mapOf(
                "note_type" to (noteDetailsEntity?.getTopicFeedNoteType() ?: "自然笔记"),
                "category_tab" to tab.analyticsValue,
            )
        )

    }

    /**
     * Sends the card-level exposure with the offset as a string, then a behavior exposure keyed by
     * note id, using an empty string when the id is null.
     */
    fun trackContentExposure(
        noteDetailsEntity: NoteDetailsEntity,
        contentOffset: Int,
        tab: TopicDetailTab,
    ) {
        DynaAnalyticsUtils.trackContentExposureManual(
            AnalyticsCardInfoProperty(
                "phone_topic_feed",
                noteDetailsEntity.getTopicFeedCardName()
            ),
            AnalyticsPageInfoProperty("话题详情页"),
            AnalyticsContentInfoProperty(
                contentName = noteDetailsEntity.title,
                contentId = noteDetailsEntity.noteId,
                contentType = noteDetailsEntity.contentType,
                contentOffset = contentOffset.toString()
            ),
            extraProperty = mapOf("category_tab" to tab.analyticsValue)
        )
        BehaviorEventHelper.trackNoteExposure(noteDetailsEntity.noteId ?: "")
    }

    /**
     * Called before the collect request, so the click is tracked even when the request fails; the
     * label is taken from the state before toggling.
     */
    private fun collectionClick(tab: TopicDetailTab, currentIsCollected: Boolean, noteDetailsEntity: NoteDetailsEntity?) {
        DynaAnalyticsUtils.trackClickAction(
            cardInfo = AnalyticsCardInfoProperty.default,
            pageInfo = AnalyticsPageInfoProperty("话题详情页"),
            contentInfo = AnalyticsContentInfoProperty(
                noteDetailsEntity?.title,
                noteDetailsEntity?.noteId,
                noteDetailsEntity?.contentType,
            ),
            clickType = AnalyticsClickType.ButtonClick,
            buttonName = if (currentIsCollected) "取消收藏" else "收藏",
            extraProperty = mapOf("category_tab" to tab.analyticsValue)
        )
    }

    private fun getPagingViewModel(tab: TopicDetailTab): TopicNotePagingViewModel {
        return when (tab) {
            TopicDetailTab.RECOMMEND -> recommendPagingViewModel
            TopicDetailTab.LATEST -> latestPagingViewModel
        }
    }

    /**
     * The two listed codes show no toast at all. Otherwise the server message wins, the fallback
     * is used only when that message is blank, and if both are blank nothing is shown.
     */
    private fun handleCommonFailure(responseMessage: String?, responseCode: String?, fallbackMessage: String?) {
        if (responseCode == "B00003" || responseCode == "B50022") {
            return
        }
        when {
            responseMessage.isNullOrBlank() && !fallbackMessage.isNullOrBlank() ->
                DynaToast.show(fallbackMessage)

            !responseMessage.isNullOrBlank() ->
                DynaToast.show(responseMessage)
        }
    }

    /**
     * A null topic id is requested as an empty string. On failure only the error flow changes, so
     * a header that is already loaded stays visible.
     */
    private suspend fun loadTopicDetail() {
        try {
            val response = communityApi.getTopicDetail(_topicId ?: "")
            if (response.isSuccess()) {
                _topicDetail.value = response.data
                _topicDetailError.value = null
            } else {
                _topicDetailError.value =
                    response.message.takeUnless { it.isNullOrBlank() } ?: appCtx.getString(R.string.data_error)
            }
        } catch (_: Exception) {
            _topicDetailError.value = appCtx.getString(R.string.data_error)
        }
    }

    /**
     * Checks the recommend tab first; the note found is a snapshot that the toggle methods use to
     * compute the new counts.
     */
    private fun findNoteById(noteId: String): NoteDetailsEntity? {
        return recommendPagingViewModel.findNoteById(noteId)
            ?: latestPagingViewModel.findNoteById(noteId)
    }

    private fun updateLoadedNoteInTabs(
        noteId: String,
        transform: NoteDetailsEntity.() -> NoteDetailsEntity,
    ) {
        recommendPagingViewModel.updateLoadedNote(noteId, transform)
        latestPagingViewModel.updateLoadedNote(noteId, transform)
    }

    /**
     * Example: toggleNoteLike stores key 42 for note n1. An entity for n1 with toggleLikeKey 42
     * plays the like animation, while one with a null or different key only updates the counts.
     */
    private fun updateNoteFromEntity(entity: NoteNumberChangeEntity) {
        val noteId = entity.noteId
        val playLikeAnim = entity.toggleLikeKey != null &&
            currentToggleLikeKeys[noteId] == entity.toggleLikeKey
        val playCollectAnim = entity.toggleCollectionKey != null &&
            currentToggleCollectionKeys[noteId] == entity.toggleCollectionKey

        updateLoadedNoteInTabs(noteId) {
            applyNoteNumberChange(
                entity = entity,
                playLikeAnim = playLikeAnim,
                playCollectAnim = playCollectAnim
            )
        }

        // After 700 ms only the flags this call set are cleared, which leaves the other animation
        // flag alone.
        if (playLikeAnim || playCollectAnim) {
            viewModelScope.launch {
                delay(700)
                updateLoadedNoteInTabs(noteId) {
                    clearAnimationUpdates(
                        resetLike = playLikeAnim,
                        resetCollect = playCollectAnim,
                    )
                }
            }
        }
    }

    /**
     * Works from a snapshot of the topic; the status itself changes only when the TopicHelper
     * broadcast comes back through the init collector.
     */
    fun toggleTopicSubscribe() {
        if (subscribeRequesting) return
        val currentTopic = _topicDetail.value ?: return
        subscribeRequesting = true
        viewModelScope.launch {
            try {
                val isUnsubscribe = currentTopic.subscribeStatus == 1
                try {
                    val response = communityApi.subscribeTopic(
                        topicId = currentTopic.topicId ?: "",
                        subscribeStatus = if (isUnsubscribe) 0 else 1,
                    )
                    if (response.isSuccess()) {
                        TopicHelper.refreshWantRefreshEvent(
                            TopicHelper.TopicEvent(
                                eventName = if (isUnsubscribe) TopicHelper.TOPIC_UNSUBSCRIBE else TopicHelper.TOPIC_SUBSCRIBE,
                                entityId = currentTopic.topicId
                            )
                        )
                        DynaToast.show(
                            if (isUnsubscribe) R.string.topic_unsubscribe_success else R.string.topic_subscribe_success
                        )
                    } else {
                        handleCommonFailure(
                            response.message,
                            response.code,
                            appCtx.getString(
                                if (isUnsubscribe) R.string.topic_unsubscribe_fail else R.string.topic_subscribe_fail
                            )
                        )
                    }
                } catch (e: Exception) {
                    // The toast is chosen from the snapshot status, so it matches the action that
                    // was attempted.
                    DynaToast.show(
                        appCtx.getString(
                            if (currentTopic.subscribeStatus == 1) R.string.topic_unsubscribe_fail else R.string.topic_subscribe_fail
                        )
                    )
                }
            } finally {
                subscribeRequesting = false
            }
        }
    }

    /**
     * Example: a liked note with 10 likes broadcasts status 0 and count 9, and an unliked one
     * broadcasts status 1 and count 11. The comment and collect fields are copied from the
     * snapshot, with null treated as 0.
     */
    fun toggleNoteLike(noteId: String) {
        if (likeRequestingStates[noteId] == true) return
        val ref = findNoteById(noteId) ?: return
        likeRequestingStates[noteId] = true
        viewModelScope.launch {
            try {
                val isCurrentlyLiked = ref.likeStatus == 1
                try {
                    val response = communityApi.like(noteId, 105, isCurrentlyLiked)
                    if (response.isSuccess()) {
                        val entityKey = Random.nextInt()
                        // Stored before broadcasting, so the key already matches when the change
                        // comes back through noteNumberChangeFlow.
                        currentToggleLikeKeys[noteId] = entityKey
                        NoteNumberHelper.changeNoteNumber(
                            noteId,
                            if (isCurrentlyLiked) 0 else 1,
                            if (isCurrentlyLiked) ((ref.totalLike ?: 0) - 1) else ((ref.totalLike ?: 0) + 1),
                            ref.totalComment ?: 0,
                            ref.collectStatus ?: 0,
                            ref.totalCollect ?: 0,
                            likeKey = entityKey
                        )
                    } else {
                        // A failed unlike passes no fallback, so the user sees only a non-blank
                        // server message.
                        handleCommonFailure(
                            response.message,
                            response.code,
                            if (isCurrentlyLiked) null else appCtx.getString(R.string.like_failed)
                        )
                    }
                } catch (e: CancellationException) {
                    // Rethrown so a cancelled coroutine stops instead of showing a network error
                    // toast; the finally block still clears the flag.
                    throw e
                } catch (e: Exception) {
                    DynaLog.e("TopicDetailViewModel 点赞请求失败", e)
                    DynaToast.show(appCtx.getString(R.string.net_error))
                }
            } finally {
                likeRequestingStates[noteId] = false
            }
        }
    }

    /**
     * Mirrors toggleNoteLike for favorites: the like fields are copied, the collect status is
     * inverted and the collect total is moved by one.
     */
    fun toggleNoteFavorite(noteId: String, tab: TopicDetailTab) {
        if (favoriteRequestingStates[noteId] == true) return
        val ref = findNoteById(noteId) ?: return
        favoriteRequestingStates[noteId] = true
        viewModelScope.launch {
            try {
                val isCurrentlyFavorited = ref.collectStatus == 1
                try {
                    collectionClick(tab, isCurrentlyFavorited, ref)
                    val response = communityApi.collect(noteId, 105, isCurrentlyFavorited)
                    if (response.isSuccess()) {
                        val entityKey = Random.nextInt()
                        currentToggleCollectionKeys[noteId] = entityKey
                        NoteNumberHelper.changeNoteNumber(
                            noteId,
                            ref.likeStatus ?: 0,
                            ref.totalLike ?: 0,
                            ref.totalComment ?: 0,
                            if (isCurrentlyFavorited) 0 else 1,
                            if (isCurrentlyFavorited) ((ref.totalCollect ?: 0) - 1) else ((ref.totalCollect
                                ?: 0) + 1),
                            collectionKey = entityKey
                        )
                    } else {
                        handleCommonFailure(
                            response.message,
                            response.code,
                            if (isCurrentlyFavorited) null else appCtx.getString(R.string.collection_failed)
                        )
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    DynaLog.e("TopicDetailViewModel 收藏请求失败", e)
                    DynaToast.show(appCtx.getString(R.string.net_error))
                }
            } finally {
                // Always cleared, so a later tap can retry after a success, a failure or a
                // cancellation.
                favoriteRequestingStates[noteId] = false
            }
        }
    }

    /**
     * Status 0 asks for removal; any other value, null included, asks to add.
     */
    fun toggleWantList(entityId: String?, recordMarkStatus: Int?) {
        viewModelScope.launch {
            try {
                val shouldRemove = recordMarkStatus == 0
                val response = melodexApi.toggleWantList(entityId = entityId ?: "", isAddWant = !shouldRemove)
                if (response.isSuccess()) {
                    // If data is null or of another type, this cast throws, and the generic catch
                    // shows the network error toast.
                    val result = response.data as WantResultInfo
                    val toastText = when (result.recordMarkStatus) {
                        2 -> appCtx.getString(R.string.record_add_want)
                        0 -> appCtx.getString(R.string.record_remove_want)
                        1 -> appCtx.getString(R.string.record_owner_had)
                        else -> appCtx.getString(R.string.record_remove_want)
                    }
                    // Status 2 cancels any visible toast and emits the guide event instead of
                    // showing a toast; every other status shows the matching text.
                    if (result.recordMarkStatus == 2) {
                        DynaToast.cancel()
                        _showAddWantGuid.emit(WantResultEvent.fromAddedWant(result = result))
                    } else {
                        DynaToast.show(toastText)
                    }
                    // Maps the result status to an event name (1 to ADD, 2 to ADD_WANT_RECORD,
                    // anything else to DELETE_RECORD), tagged with relationSource.
                    RecordsManagerDataRefreshHelper.refreshWantRefreshEvent(
                        RecordsManagerDataRefreshHelper.WantEvent(
                            eventName = when (result.recordMarkStatus) {
                                1 -> RecordsManagerDataRefreshHelper.ADD
                                2 -> RecordsManagerDataRefreshHelper.ADD_WANT_RECORD
                                else -> RecordsManagerDataRefreshHelper.DELETE_RECORD
                            },
                            timeMillis = System.currentTimeMillis(),
                            entityIds = entityId,
                            whereEmit = relationSource
                        )
                    )
                } else {
                    // Unlike handleCommonFailure, there is no fallback text here, so an empty
                    // message fails silently.
                    if (!response.message.isNullOrEmpty()) {
                        DynaToast.show(response.message)
                    }
                }
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                DynaToast.show(appCtx.getString(R.string.net_error))
            }
        }
    }

    /**
     * Computed on each access, so it follows the current topic id; with no id it is the prefix
     * with a trailing dot.
     */
    private val relationSource: String
        get() = "$RELATION_SOURCE_PREFIX.${_topicId.orEmpty()}"
}
