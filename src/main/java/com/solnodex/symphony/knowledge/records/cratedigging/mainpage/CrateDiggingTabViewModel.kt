/*
 * Drives a scrollable tab of server-configured cards plus an appended vinyl recommendation feed,
 * and reports its analytics. setupData takes a navigation Page, hides a leading "phone_search"
 * card behind the search-bar flag, stores the remaining card ids and calls loadData for page 1.
 * loadData then fetches those cards in pages into _crateDiggingCards and, when a
 * "phone_vinyl_feed" card is present, starts loadVinylFeedData to fill _vinylRecords. The init
 * block combines both flows off the main thread through buildListItemsInternal into listItems,
 * using md5-keyed caches. Relation events either patch mark statuses in place or trigger a
 * refresh. setupData must run before loadMore or refresh(false) can do anything, because both
 * depend on cardIds and pageId.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import androidx.lifecycle.viewModelScope
import com.solnodex.analytics.DynaAnalyticsUtils
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsClickType
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.common.base.BaseViewModel
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.security.md5
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.lib.image.extensions.preloadImage
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.LegoApiService
import com.solnodex.symphony.common.data.solnodex.MelodexApi
import com.solnodex.symphony.common.data.solnodex.SearchRecommendApi
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardEpisodeModel
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail
import com.solnodex.symphony.common.data.solnodex.bean.items.card.Page
import com.solnodex.symphony.common.data.solnodex.bean.items.card.TimelineDayResp
import com.solnodex.symphony.common.data.solnodex.bean.items.card.WantResultEvent
import com.solnodex.symphony.common.data.solnodex.bean.items.model.ClassificationAlbumGroupInfoModel
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.ImmersiveRecordBoxItem
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.PersonRecordItemEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.toImmersiveRecordBoxList
import com.solnodex.symphony.helper.NaviConfigHelper
import com.solnodex.symphony.knowledge.records.collection.helper.ApplyMode
import com.solnodex.symphony.knowledge.records.collection.helper.RecordRelationEvent
import com.solnodex.symphony.knowledge.records.collection.helper.RecordRelationReducer
import com.solnodex.symphony.knowledge.records.collection.helper.RecordRelationSyncCenter
import com.solnodex.symphony.knowledge.records.collection.helper.RecordsManagerDataRefreshHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import splitties.init.appCtx

/**
 * 开箱Tab页面ViewModel
 * 专门处理开箱Tab的配置和数据加载
 */
@HiltViewModel
class CrateDiggingTabViewModel @Inject constructor(
    private val legoApi: LegoApiService,
    private val searchRecommendApi: SearchRecommendApi,
    private val melodexApi: MelodexApi,
) : BaseViewModel() {

    // UI状态
    sealed class UiState {
        /**
         * Starting value of uiState. loadData sets it again on an initial load, and
         * resetToInitialState sets it as well.
         */
        object Loading : UiState()
        /**
         * Set only by the combine collector in init, and only when the built item list is
         * non-empty. If a successful response produces no displayable items, the state stays at
         * Loading.
         */
        object Success : UiState()
        /**
         * Carries the localized data_error text. It is set only when an initial load fails or
         * throws; failures on later pages leave the state unchanged.
         */
        data class Error(val message: String) : UiState()
    }

    /**
     * Accessor functions passed by reference to RecordRelationReducer.patch, which needs, for each
     * element type, a way to read the id, read the current status and build a copy with a new
     * status.
     */
    companion object {
        fun recordEntityId(entity: PersonRecordItemEntity) = entity.entityId

        /**
         * A null mark status counts as 0. The hot-list tracking later maps 0 to the not-added
         * label.
         */
        fun recordMarkStatusOrZero(entity: PersonRecordItemEntity) = entity.recordMarkStatus ?: 0

        /**
         * Returns a new instance. applyRelationEvent detects changes by reference identity, so a
         * patched element must not be the same object.
         */
        fun withRecordMarkStatus(
            entity: PersonRecordItemEntity,
            recordMarkStatus: Int,
        ): PersonRecordItemEntity = entity.copy(recordMarkStatus = recordMarkStatus)

        fun episodeEntityId(model: CardEpisodeModel) = model.entityId

        /**
         * Same null-to-0 rule as recordMarkStatusOrZero, applied to card episodes inside card
         * lists and categories.
         */
        fun episodeMarkStatusOrZero(model: CardEpisodeModel) = model.recordMarkStatus ?: 0

        fun withEpisodeMarkStatus(
            model: CardEpisodeModel,
            recordMarkStatus: Int,
        ): CardEpisodeModel = model.copy(recordMarkStatus = recordMarkStatus)

        /**
         * Joins picture, action uri, content type, name and entity id with "#". For example, pic
         * "a.jpg", no action, contentType 24, name "X" and null entityId give "a.jpg##24#X#".
         * recordMarkStatus is not part of this key.
         */
        fun episodeCacheKey(model: CardEpisodeModel): String = listOf(
            model.pic,
            model.action?.uri.orEmpty(),
            model.contentType.toString(),
            model.name,
            model.entityId.orEmpty(),
        ).joinToString("#")

        /**
         * Builds a flat string from a timeline day for the narrative cache. Items are separated by
         * ",", item fields by "#", releases by "," and release fields by ":". Because each
         * release's recordMarkStatus is included, a mark change on any release produces a
         * different key.
         */
        fun timelineDayCacheKey(day: TimelineDayResp): String {
            val itemsKey = day.items.orEmpty().joinToString(",") { item ->
                listOf(
                    item.entityId.orEmpty(),
                    item.timelineType?.toString().orEmpty(),
                    item.displayDate.orEmpty(),
                    item.priority?.toString().orEmpty(),
                    item.contentTitle.orEmpty(),
                    item.releaseInfos.orEmpty().joinToString(",") { release ->
                        listOf(
                            release.entityId.orEmpty(),
                            release.recordMarkStatus?.toString().orEmpty(),
                            release.formatType?.toString().orEmpty(),
                            release.subFormatType.orEmpty(),
                            release.styleOrGenre.orEmpty(),
                            release.format.orEmpty(),
                        ).joinToString(":")
                    },
                ).joinToString("#")
            }
            // The day's date and week are put in front of the items key. A day with displayDate
            // "D", week "W" and no items yields "D#W#".
            return day.displayDate.orEmpty() + "#" + day.week.orEmpty() + "#" + itemsKey
        }
    }

    // 分页参数（内部管理）
    private val pageSize = 6
    // 内部维护的页面ID
    private var pageId: Int? = null
    // 内部管理的 cardIds，不对外暴露
    private var cardIds = ""

    // UI状态流
    private val _uiState = MutableStateFlow<UiState>(UiState.Loading)
    /**
     * Read-only view for the UI. It reflects the load phase, not the list contents.
     */
    val uiState = _uiState.asStateFlow()

    // 内部原始卡片数据
    private val _crateDiggingCards = kotlinx.coroutines.flow.MutableStateFlow<List<CardListDetail>>(emptyList())
    /**
     * Written only by the combine collector in init, and cleared by resetToInitialState. This is
     * the rendered list derived from cards and vinyl records, not the raw server cards.
     */
    private val _listItems = kotlinx.coroutines.flow.MutableStateFlow<List<CrateDiggingListItem>>(emptyList())
    val listItems = _listItems.asStateFlow()

    // 黑胶大带唱片数据
    private val _vinylRecords = kotlinx.coroutines.flow.MutableStateFlow<List<PersonRecordItemEntity>>(emptyList())
    /**
     * Prevents a second vinyl request from starting while one is in flight. It is cleared in
     * loadVinylFeedData's finally block.
     */
    private val _isLoadingVinylFeed = kotlinx.coroutines.flow.MutableStateFlow(false)
    /**
     * Starts false, so loadMoreVinylRecords and shouldLoadMoreVinyl do nothing until a first vinyl
     * page reports hasMore.
     */
    private val _hasMoreVinylRecords = kotlinx.coroutines.flow.MutableStateFlow(false)
    val hasMoreVinylRecords = _hasMoreVinylRecords.asStateFlow()
    /**
     * A SharedFlow with no replay. An event emitted while nothing is collecting is not kept for
     * later collectors.
     */
    private val _showAddWantGuid = MutableSharedFlow<WantResultEvent>()
    val showAddWantGuid = _showAddWantGuid.asSharedFlow()

    // 黑胶大带唱片分页参数
    private var vinylFeedLastId = ""
    /**
     * Number of vinyl entries requested per call, separate from the card pageSize of 6.
     */
    private val vinylFeedPageSize = 20
    // 记录黑胶大带卡片的索引位置
    private var vinylFeedCardIndex = -1

    // 加载状态
    private val _isLoadingMore = kotlinx.coroutines.flow.MutableStateFlow(false)
    /**
     * True only while a non-initial loadData call is running. loadMore and shouldLoadMore check it
     * to avoid overlapping page requests.
     */
    val isLoadingMore = _isLoadingMore.asStateFlow()

    // 分页状态
    private val _hasNextCardPage = kotlinx.coroutines.flow.MutableStateFlow(true)
    /**
     * Starts true so the first loadMore is allowed. setupData and refresh(true) set it back to
     * true, and loadData overwrites it from the response's hasMore.
     */
    val hasNextCardPage = _hasNextCardPage.asStateFlow()

    // 当前页码
    private var currentPage = 1

    // 搜索条显示状态
    private val _showTopSearchBar = kotlinx.coroutines.flow.MutableStateFlow(false)
    /**
     * True when the page's first configured card is "phone_search". It also shifts every
     * vinyl-feed analytics offset by one.
     */
    val showTopSearchBar = _showTopSearchBar.asStateFlow()

    // 黑胶大带标题卡片
    private var vinylFeedCard: CardListDetail? = null
    /**
     * Set by setupData from the page layout and by loadData when a loaded card has the vinyl
     * layout. It gates vinyl loading and shouldLoadMoreVinyl.
     */
    private var hasVinylFeedCard = false

    // 防止重复请求的状态
    private var isRefreshing = false

    // 沉浸式唱片箱缓存（用于数据缓存）
    private val immersiveBoxCache = ConcurrentHashMap<String, ImmersiveRecordBoxCardSource>()
    /**
     * Maps an md5 of a banner card's content to its built UI model, so unchanged banners are not
     * rebuilt on each list rebuild. It is cleared when page 1 loads and by resetToInitialState.
     */
    private val bannerCampaignCache = ConcurrentHashMap<String, BannerCampaignUiModel>()
    /**
     * Same caching scheme for timeline cards, keyed by timelineNarrativeCacheKey. It is cleared
     * when page 1 loads.
     */
    private val timelineNarrativeCache = ConcurrentHashMap<String, TimelineNarrativeModuleUiModel>()
    /**
     * Maps a card id to (box entity id → RecordBoxEntity), replaced wholesale each time the
     * combine emits. getImmersiveRecordBoxEntity reads it.
     */
    private var immersiveRecordBoxEntityCache: Map<String, Map<String, RecordBoxEntity>> = emptyMap()
    /**
     * Holds a timestamp rather than a flag. A StateFlow ignores a value equal to the current one,
     * so writing the current millis makes each trigger observable.
     */
    private val _uiRefreshTrigger = kotlinx.coroutines.flow.MutableStateFlow(0L)
    val uiRefreshTrigger = _uiRefreshTrigger.asStateFlow()
    /**
     * Uses the same timestamp technique as _uiRefreshTrigger, so repeated scroll-to-top requests
     * each produce a new value.
     */
    private val _scrollToTopTrigger = kotlinx.coroutines.flow.MutableStateFlow(0L)
    val scrollToTopTrigger = _scrollToTopTrigger.asStateFlow()

    /**
     * Both subscriptions run for the life of the ViewModel. Neither needs a page to be set up
     * first.
     */
    init {
        // Every event from RecordRelationSyncCenter goes to applyRelationEvent. That method may
        // rewrite _crateDiggingCards or _vinylRecords, which then re-triggers the combine below.
        RecordRelationSyncCenter.relationEvents
            .onEach(::applyRelationEvent).launchInViewModel()

        // 使用 Flow combine 自动加工列表数据
        // 当 _crateDiggingCards 或 _vinylRecords 变化时，自动刷新 _listItems
        // 关键点：在 Flow 中进行 buildListItems + getMd5，减少主线程开销
        combine(_crateDiggingCards, _vinylRecords) { cards, records ->
            buildListItemsInternal(cards, records)
        }
        .flowOn(Dispatchers.Default) // 切换到默认线程池进行耗时计算
        .distinctUntilChanged()
        .onEach { result ->
            immersiveRecordBoxEntityCache = result.recordBoxesByCardId
            // 接收处理完成后的列表数据，更新到 UI StateFlow
            _listItems.value = result.items
            // An empty result, such as the first emission from two empty StateFlows, does not
            // switch the state to Success. Loading or Error therefore stays visible until real
            // items exist.
            if (result.items.isNotEmpty()) {
                _uiState.value = UiState.Success
            }
        }
        .launchIn(viewModelScope)
    }

    /**
     * RELOAD_ONLY events refetch the page instead of patching it, but only once content is shown.
     * Otherwise the event is ignored. Any other mode patches mark statuses in the cards and vinyl
     * records without a network call.
     */
    private fun applyRelationEvent(event: RecordRelationEvent) {
        if (event.applyMode == ApplyMode.RELOAD_ONLY) {
            if (_uiState.value is UiState.Success) {
                // refresh(false) fetches the navigation config again and reloads through
                // setupData. The isRefreshing flag in refresh drops the event if a refresh is
                // already running.
                viewModelScope.launch { refresh(false) }
            }
            return
        }

        // The old list is kept so that changed cards can be detected by reference comparison after
        // mapping.
        val oldCards = _crateDiggingCards.value
        val patchedCards = oldCards.map { card ->
            val episodes = card.episodes?.let { patchEpisodes(it, event) }
            val timelines = card.timelines?.let { patchTimelineDays(it, event) }
            val categories = card.categories?.map { category ->
                val patchedEpisodes = category.episodes?.let { patchEpisodes(it, event) }
                // The category instance is kept when the reducer returned the same list, which
                // means nothing in it matched the event. Otherwise a rebuilt category would
                // register as a change.
                if (patchedEpisodes == null || patchedEpisodes === category.episodes) {
                    category
                } else {
                    // Rebuilt positionally with only the episodes replaced. The argument order
                    // must follow the model's constructor.
                    ClassificationAlbumGroupInfoModel(
                        category.echoId,
                        category.contentType,
                        category.names,
                        category.action,
                        category.favourite,
                        category.echoIds,
                        category.extParams,
                        patchedEpisodes,
                    )
                }
            }
            // A change is detected by identity: a patched list is a different object from the
            // original, while an untouched one is returned as is.
            val episodesChanged = episodes != null && episodes !== card.episodes
            val timelineChanged = timelines != null && timelines !== card.timelines
            // Compares categories pairwise by reference. Any rebuilt category in the zipped pairs
            // marks the card as changed.
            val categoriesChanged = categories != null &&
                categories.zip(card.categories.orEmpty()).any { (new, old) -> new !== old }
            // Unchanged cards keep their identity, so the outer comparison below can tell whether
            // anything happened.
            if (!episodesChanged && !timelineChanged && !categoriesChanged) {
                card
            } else {
                card.copy(
                    episodes = episodes,
                    timelines = timelines,
                    categories = categories,
                )
            }
        }
        // Publishes only when at least one card object changed. This avoids a pointless rebuild in
        // the combine for events that touch none of these cards.
        if (patchedCards.zip(oldCards).any { (new, old) -> new !== old }) {
            _crateDiggingCards.value = patchedCards
        }

        // Vinyl records are patched with the same reducer, through the PersonRecordItemEntity
        // accessors.
        val oldRecords = _vinylRecords.value
        val patchedRecords = RecordRelationReducer.patch(
            items = oldRecords,
            event = event,
            idOf = ::recordEntityId,
            currentStatusOf = ::recordMarkStatusOrZero,
            copyWith = ::withRecordMarkStatus,
        )
        // Assigns only on a real change, judged by list identity as with the cards.
        if (patchedRecords !== oldRecords) {
            _vinylRecords.value = patchedRecords
        }
    }

    /**
     * Wraps RecordRelationReducer.patch with the episode accessors. Callers rely on the same list
     * being returned when nothing matched.
     */
    private fun patchEpisodes(episodes: List<CardEpisodeModel>, event: RecordRelationEvent): List<CardEpisodeModel> {
        return RecordRelationReducer.patch(
            episodes,
            event,
            ::episodeEntityId,
            ::episodeMarkStatusOrZero,
            ::withEpisodeMarkStatus,
        )
    }

    /**
     * Runs on Dispatchers.Default through flowOn in init. It turns raw cards into list items in
     * card order, except that the immersive box card goes to the front, and it appends the vinyl
     * records after each vinyl-feed card. It also collects the box entities per card id for later
     * lookup.
     */
    private fun buildListItemsInternal(cards: List<CardListDetail>, vinylRecords: List<PersonRecordItemEntity>): BuildListItemsResult {
        val items = mutableListOf<CrateDiggingListItem>()
        val recordBoxesByCardId = mutableMapOf<String, Map<String, RecordBoxEntity>>()
        var foundImmersiveBox = false

        // Topic aggregate and topic single cards with null or empty episodes produce no list item
        // at all.
        cards.forEachIndexed { index, card ->
            // 过滤空集合聚合卡片（topic 类型）
            if ((card.layoutTpl == "phone_topic_aggregate" || card.layoutTpl == "phone_topic_single") && 
                card.episodes.isNullOrEmpty()) {
                return@forEachIndexed
            }
            
            // 先检查是否是沉浸式唱片箱聚合卡片
            if (card.layoutTpl == "phone_record_aggregation") {
                // Only the first immersive box card that passes the size check is shown. A first
                // one with fewer than 3 pages does not block a later one.
                if (foundImmersiveBox) {
                    return@forEachIndexed
                }
                // 使用 categories 的 echoId 内容哈希作为缓存 key
                val cateIdKey = card.categories?.joinToString("-") { it.echoId.toString() }?.md5 ?: ""
                val boxCardSource = if (cateIdKey.isNotEmpty()) {
                    immersiveBoxCache.getOrPut(cateIdKey) {
                        toImmersiveRecordBoxCardSource(card.categories?.toImmersiveRecordBoxList() ?: emptyList())
                    }
                } else {
                    toImmersiveRecordBoxCardSource(card.categories?.toImmersiveRecordBoxList() ?: emptyList())
                }
                // A box source with fewer than 3 pager pages drops the card entirely. For example,
                // 2 categories give no item, and foundImmersiveBox stays false.
                if (boxCardSource.pagerData.size < 3) {
                    return@forEachIndexed
                }
                // 使用 cardId 作为稳定的 key
                items.add(
                    0,
                    CrateDiggingListItem.ImmersiveRecordBoxCardItem(
                        cardId = card.cardId.toString(),
                        layoutTpl = card.layoutTpl,
                        pagerData = boxCardSource.pagerData
                    )
                )
                // Stored under the same cardId string used by the list item, so
                // getImmersiveRecordBoxEntity can resolve a box from the item's cardId.
                recordBoxesByCardId.put(card.cardId.toString(), boxCardSource.recordBoxesById)
                foundImmersiveBox = true
            } else if (card.layoutTpl == "banner_campaign") {
                // A null model, from a conversion that yields nothing, omits the banner card from
                // the list.
                val bannerCard = getBannerCampaignUiModel(card)
                if (bannerCard != null) {
                    items.add(CrateDiggingListItem.BannerCampaignItem(bannerCard))
                }
            } else if (card.layoutTpl == "timeline") {
                // A null model omits the timeline card. Otherwise the item carries both the raw
                // card and the cached UI model.
                val timelineCard = getTimelineNarrativeUiModel(card)
                if (timelineCard != null) {
                    items.add(CrateDiggingListItem.TimelineItem(card, timelineCard))
                }
            } else {
                // Every other layout, including the vinyl-feed card itself, becomes a plain
                // CardItem before the vinyl rows are appended.
                items.add(CrateDiggingListItem.CardItem(card))
            }

            // 如果当前卡片是黑胶大带卡片，在其后面添加黑胶唱片列表
            if (card.layoutTpl == "phone_vinyl_feed") {
                // The header stores the card's position in the raw cards list, not in the item
                // list.
                items.add(CrateDiggingListItem.VinylRecordHeader(card.showName, index))
                // index keeps the record's position in _vinylRecords even when records of other
                // kinds are skipped. With [record, unknown, box], the box gets index 2.
                vinylRecords.forEachIndexed { recordIndex, record ->
                    if (record.isRecord()) {
                        // 转换为唱片推荐数据模型
                        val recommendRecord = record.toRecommendRecordUiModel()
                        items.add(
                            CrateDiggingListItem.VinylRecordItem(
                                uiModel = recommendRecord,
                                index = recordIndex
                            )
                        )
                    } else if (record.isRecordBox()) {
                        val recommendRecordBox = record.toRecommendRecordBoxUiModel()
                        items.add(
                            CrateDiggingListItem.VinylRecordBoxItem(
                                uiModel = recommendRecordBox,
                                index = recordIndex
                            )
                        )
                    } else if (record.isTopic()) {
                        // 处理 Topic 类型，添加到列表中
                        items.add(
                            CrateDiggingListItem.VinylTopicItem(
                                record = record,
                                index = recordIndex
                            )
                        )
                    }
                }
            }
        }

        // The box map is exposed as recordBoxesByCardId and copied into
        // immersiveRecordBoxEntityCache by the collector in init.
        return BuildListItemsResult(items, recordBoxesByCardId)
    }

    /**
     * 内部导航查找逻辑
     */
    private fun findCurrentPage(pageId: Int?): Page? {
        // Returns null before setupData has stored a pageId.
        if (pageId == null) return null
        val rootConfigs = NaviConfigHelper.mainNaviConfig
        // Searches the top-level navigation entries first, then exactly one level of children.
        // Deeper nesting is not searched.
        rootConfigs.find { it.page?.pageId == pageId }?.page?.let { return it }
        for (config in rootConfigs) {
            config.children?.find { it.page?.pageId == pageId }?.page?.let { return it }
        }
        return null
    }

    private fun getBannerCampaignUiModel(card: CardListDetail): BannerCampaignUiModel? {
        // A hit skips conversion. A null conversion result is not cached, so such a card is
        // converted again on every rebuild.
        val cacheKey = bannerCampaignCacheKey(card)
        return bannerCampaignCache[cacheKey] ?: card.toBannerCampaignUiModel()?.also {
            bannerCampaignCache[cacheKey] = it
        }
    }

    private fun getTimelineNarrativeUiModel(card: CardListDetail): TimelineNarrativeModuleUiModel? {
        // Same get-or-build rule as the banner cache. The key includes release mark statuses, so a
        // mark change builds a new entry.
        val cacheKey = timelineNarrativeCacheKey(card)
        return timelineNarrativeCache[cacheKey] ?: card.toTimelineNarrativeModuleUiModel()?.also {
            timelineNarrativeCache[cacheKey] = it
        }
    }

    // 私有方法：加载数据
    private suspend fun loadData(isInitialLoad: Boolean, pageId: Int) {
        // Fetches one page of card details for the stored cardIds. Page 1 replaces the card list
        // and clears all content caches, while later pages append. The pageId parameter here is
        // the page number and shadows the navigation pageId field.
        try {
            // An initial load shows full-screen Loading. Any other call, including refresh(false)
            // through setupData, only raises isLoadingMore.
            if (isInitialLoad) {
                _uiState.value = UiState.Loading
            } else {
                // 设置加载更多状态
                _isLoadingMore.value = true
            }
            // cardIds must be non-empty. setupData fills it, and loadMore refuses to run while it
            // is empty.
            val response = legoApi.getMultiCardInfo(
                cardIds = cardIds,
                pageNo = pageId,
                pageSize = pageSize
            )
            // A successful response with null data is handled like a failure.
            if (response.isSuccess() && response.data != null) {
                var newItems = response.data?.items ?: emptyList()

                // 重置所有缓存
                if (pageId == 1) {
                    // Page 1 starts a fresh list, so cached models for the old content are dropped
                    // before the combine rebuilds.
                    immersiveBoxCache.clear()
                    bannerCampaignCache.clear()
                    timelineNarrativeCache.clear()
                    immersiveRecordBoxEntityCache = emptyMap()
                }

                // 预加载图片URL
                newItems.forEach { it.assetInfo?.firstOrNull()?.assetUrl?.let { uri ->
                    uri.preloadImage()
                } }
                // 追加到已有卡片之后
                if (pageId != 1) {
                    // Appends to the current cards, so page 3 after pages 1 and 2 holds 6 + 6 +
                    // the new cards, with pageSize 6.
                    newItems = _crateDiggingCards.value + newItems
                }

                // 更新卡片列表
                _crateDiggingCards.value = newItems

                // 查找黑胶唱片卡片
                val vinylCardIndex = newItems.indexOfFirst { it.layoutTpl == "phone_vinyl_feed" }
                // The index is taken within the loaded cards, which never include the skipped
                // search card. The analytics methods add the search offset back. If no vinyl card
                // is found, earlier values stay as they were.
                if (vinylCardIndex >= 0) {
                    vinylFeedCardIndex = vinylCardIndex
                    vinylFeedCard = newItems[vinylCardIndex]
                    hasVinylFeedCard = true
                }

                // 更新分页状态
                _hasNextCardPage.value = response.data?.hasMore == true
                // 更新当前页码
                currentPage = pageId

                // 存在黑胶大带卡片，且尚无唱片数据或加载的是第一页时，加载黑胶唱片
                if (hasVinylFeedCard && (_vinylRecords.value.isEmpty() || pageId == 1) && vinylFeedCard != null) {
                    // Starts a separate coroutine and returns at once, so loadData finishes before
                    // vinyl records arrive. On later pages it runs only while no vinyl records are
                    // loaded yet.
                    loadVinylFeedData(isInitial = true)
                }
            } else {
                // An initial failure shows Error. A later-page failure only logs and keeps the
                // current list.
                if (isInitialLoad) {
                    _uiState.value = UiState.Error(appCtx.getString(R.string.data_error))
                } else {
                    DynaLog.w("加载更多失败")
                    // 根据错误码处理
                    if (response.code == "B12001") {
                        _hasNextCardPage.value = false
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception while loading is logged here. Only an initial load turns it into an
            // Error state.
            DynaLog.e("加载更多异常", e)
            // 首次加载失败时显示错误状态
            if (isInitialLoad) {
                _uiState.value = UiState.Error(appCtx.getString(R.string.data_error))
            }
        } finally {
            // Clears the more-loading flag on every non-initial exit, including failure and
            // exception, so loadMore is not blocked permanently.
            if (!isInitialLoad) {
                _isLoadingMore.value = false
            }
        }

    }

    // 私有方法：加载黑胶唱片数据
    private fun loadVinylFeedData(isInitial: Boolean = true) {
        // An initial load runs whenever no vinyl request is in flight. Paging additionally needs
        // hasMore from the previous response.
        if (_isLoadingVinylFeed.value || (!isInitial && !_hasMoreVinylRecords.value)) return

        // The request runs in its own coroutine. Callers such as loadData do not wait for it.
        launch {
            try {
                _isLoadingVinylFeed.value = true

                // This value is sent as lastId. An initial load resets the cursor to empty, and
                // paging resumes from the lastId saved by the previous response.
                val categories = if (isInitial) {
                    vinylFeedLastId = ""
                    ""
                } else {
                    vinylFeedLastId
                }

                // 从 vinylFeedCard 获取 labels 和 extParams
                val labels = vinylFeedCard?.customLabels?.joinToString(",")
                // 获取 resIds: 只使用 cardId 的 extParams 中的 resIds
                val resIds = vinylFeedCard?.extParams?.resIds
                // genreIds are the vinyl card's customLabels joined by ","; labels "a" and "b"
                // send "a,b". Missing labels or resIds are sent as empty strings.
                val response = searchRecommendApi.getVinylFeed(
                    lastId = categories,
                    pageSize = vinylFeedPageSize,
                    genreIds = labels.orEmpty(),
                    resIds = resIds.orEmpty()
                )

                DynaLog.d("vinly feed请求完成， resId=${vinylFeedCard?.extParams?.resIds}")

                if (response.isSuccess() && response.data != null) {
                    val resp = response.data
                    val firstItemTitle = resp?.items?.firstOrNull()?.title
                    DynaLog.d("vinyl feed请求成功，第一条的标题为: ${firstItemTitle}")
                    // An initial load replaces the records and paging appends them. Either way
                    // _vinylRecords changes, which triggers the combine rebuild.
                    if (isInitial) {
                        _vinylRecords.value = resp?.items ?: emptyList()
                    } else {
                        // 加载更多，将新数据追加到现有数据
                        _vinylRecords.value = _vinylRecords.value + (resp?.items ?: emptyList())
                    }
                    // 根据API响应判断是否还有更多数据
                    _hasMoreVinylRecords.value = resp?.hasMore == true
                    // 保存 lastId 用于下次查询
                    vinylFeedLastId = resp?.lastId ?: ""
                    val successType = if (isInitial) "初始数据加载" else "加载更多"
                    DynaLog.d("Vinyl Feed ${successType}成功，获取 ${resp?.items?.size} 条数据. lastId=${resp?.lastId}")
                } else {
                    val loadType = if (isInitial) "数据加载" else "加载更多"
                    DynaLog.w("Vinyl Feed ${loadType}失败: ${response.message}")
                }
            } catch (e: Exception) {
                val loadType = if (isInitial) "数据加载" else "加载更多"
                DynaLog.e("Vinyl Feed ${loadType}异常", e)
            } finally {
                // Always releases the in-flight guard, even after a failure, so the next initial
                // or paging call can run.
                _isLoadingVinylFeed.value = false
            }
        }
    }

    // 公共方法：统一的卡片埋点上报
    fun trackCardExposure(layoutTpl: String, cardId: String, cardOffset: Int, cardName: String?) {
        // Reports a card exposure using the raw fields the caller supplies. The page name embeds
        // the navigation pageId stored by setupData.
        DynaAnalyticsUtils.trackCardExposureManual(
            cardInfo = AnalyticsCardInfoProperty(layoutTpl, cardName, cardId, cardOffset),
            pageInfo = AnalyticsPageInfoProperty("一级页$pageId"),
            contentInfo = AnalyticsContentInfoProperty.default
        )
    }

    /**
     * Same report, but the layout and id are read from the card itself.
     */
    fun trackCardExposure(card: CardListDetail, cardOffset: Int, cardName: String?) {
        DynaAnalyticsUtils.trackCardExposureManual(
            cardInfo = AnalyticsCardInfoProperty(card.layoutTpl, cardName, card.cardId.toString(), cardOffset),
            pageInfo = AnalyticsPageInfoProperty("一级页$pageId"),
            contentInfo = AnalyticsContentInfoProperty.default
        )
    }

    // 公共方法：上报模块点击
    fun trackCardClick(card: CardListDetail, cardOffset: Int) {
        // 公共埋点：模块点击
        DynaAnalyticsUtils.trackClickAction(
            cardInfo = AnalyticsCardInfoProperty(cardType = card.layoutTpl, cardId = card.cardId.toString(), cardOffset = cardOffset),
            pageInfo = AnalyticsPageInfoProperty("一级页$pageId"),
            contentInfo = AnalyticsContentInfoProperty(
                contentName = card.showName,
                contentType = card.contentType?.toString()
            ),
            clickType = AnalyticsClickType.ContentClick,
            buttonName = ""
        )
    }

    // 上报唱片抽屉卡片的按钮点击
    fun trackDrawerRecordCardClick(card: CardListDetail, cardOffset: Int) {
        // Reports a button click on the record drawer card. The button name is the first entry of
        // cardNames, or empty when there is none.
        DynaAnalyticsUtils.trackClickAction(
            cardInfo = AnalyticsCardInfoProperty(cardType = card.layoutTpl, cardId = card.cardId.toString(), cardOffset = cardOffset, cardName = "唱片抽屉"),
            pageInfo = AnalyticsPageInfoProperty("一级页$pageId"),
            contentInfo = AnalyticsContentInfoProperty.default,
            clickType = AnalyticsClickType.ButtonClick,
            buttonName = card.cardNames.firstOrNull()?.value ?: "",
        )
    }

    // 上报唱片抽屉卡片下唱片的曝光
    fun trackDrawerRecordCardExposure(card: CardListDetail, item: CardEpisodeModel, cardOffset: Int, contentOffset: Int) {
        // Content exposures on the drawer card use the fixed content type "24". A missing recType
        // is reported as an empty string.
        DynaAnalyticsUtils.trackContentExposureManual(
            cardInfo = AnalyticsCardInfoProperty(cardType = card.layoutTpl, cardId = card.cardId.toString(), cardOffset = cardOffset, cardName = "唱片抽屉"),
            pageInfo = AnalyticsPageInfoProperty("一级页$pageId"),
            contentInfo = AnalyticsContentInfoProperty(
                contentName = item.name,
                contentId = item.entityId,
                contentType = "24",
                contentOffset = contentOffset.toString()
            ),
            extraProperty = mapOf("recommend_reasontype" to item.recType.orEmpty()),
        )
    }

    // 上报唱片抽屉卡片下唱片的点击
    fun trackDrawerRecordCardItemClick(card: CardListDetail, item: CardEpisodeModel, cardOffset: Int, contentOffset: Int) {
        // Click counterpart of trackDrawerRecordCardExposure. It passes recType without the
        // orEmpty default used there.
        DynaAnalyticsUtils.trackClickAction(
            cardInfo = AnalyticsCardInfoProperty(cardType = card.layoutTpl, cardId = card.cardId.toString(), cardOffset = cardOffset, cardName = "唱片抽屉"),
            pageInfo = AnalyticsPageInfoProperty("一级页$pageId"),
            contentInfo = AnalyticsContentInfoProperty(
                contentName = item.name,
                contentId = item.entityId,
                contentType = "24",
                contentOffset = contentOffset.toString()
            ),
            clickType = AnalyticsClickType.ContentClick,
            buttonName = "",
            extraProperty = mapOf("recommend_reasontype" to item.recType),
        )
    }

    /**
     * Hashes the card id, layout, action uri and every episode key joined by "|". Any change in
     * those parts of the content yields a new cache entry.
     */
    private fun bannerCampaignCacheKey(card: CardListDetail): String {
        return card.episodes.orEmpty().joinToString("|") { episode ->
            episodeCacheKey(episode)
        }.let { episodesKey ->
            listOf(
                card.cardId.toString(),
                card.layoutTpl,
                card.action?.uri.orEmpty(),
                episodesKey,
            ).joinToString("|").md5.orEmpty()
        }
    }

    /**
     * The timeline key covers the card id, layout and every day key. A release mark change inside
     * any day gives a different md5.
     */
    private fun timelineNarrativeCacheKey(card: CardListDetail): String {
        val dayKey = card.timelines.orEmpty().joinToString("|") { day ->
            timelineDayCacheKey(day)
        }
        return listOf(
            card.cardId.toString(),
            card.layoutTpl,
            dayKey,
        ).joinToString("|").md5.orEmpty()
    }

    /**
     * Builds the pager models and an id-to-box map from the same items. Boxes with a null entityId
     * share the "" key, and for duplicate ids the last item wins.
     */
    private fun toImmersiveRecordBoxCardSource(
        items: List<ImmersiveRecordBoxItem>
    ): ImmersiveRecordBoxCardSource {
        return ImmersiveRecordBoxCardSource(
            pagerData = items.toImmersiveRecordBoxPagerUiModel(),
            recordBoxesById = items.associate { item ->
                item.recordBox.entityId.orEmpty() to item.recordBox
            }
        )
    }

    /**
     * Returns null until the combine has produced a result for this card, and again after page 1
     * reload or reset empties the cache until the next rebuild.
     */
    fun getImmersiveRecordBoxEntity(cardId: String, boxId: String): RecordBoxEntity? {
        return immersiveRecordBoxEntityCache[cardId]?.get(boxId)
    }


    // 公共方法：加载更多
    fun loadMore() {
        // Skipped while a page request runs, after the server reports no more pages, or before
        // setupData has stored card ids.
        if (_isLoadingMore.value || !_hasNextCardPage.value || cardIds.isEmpty()) return
        launch {
            // Requests the next page number after the last one that loaded successfully. A failed
            // page does not advance currentPage.
            loadData(isInitialLoad = false, pageId = currentPage + 1)
        }
    }

    // 公共方法：加载更多黑胶唱片
    fun loadMoreVinylRecords() {
        // Paging request. It does nothing unless a previous vinyl response reported hasMore and no
        // vinyl request is in flight.
        loadVinylFeedData(isInitial = false)
    }

    // 公共方法：下拉刷新或本地刷新
    suspend fun refresh(isInitial: Boolean = false) {
        // 防止重复请求
        if (isRefreshing) return

        // A second refresh during a running one, including one triggered by a relation event,
        // returns at once instead of queuing.
        isRefreshing = true
        try {
            // Reloads page 1 with the current cardIds and full-screen Loading. Navigation config
            // is not fetched again.
            if (isInitial) {
                // 初始刷新：直接重新加载第一页
                _hasNextCardPage.value = true
                loadData(isInitialLoad = true, pageId = 1)
            } else {
                // 手动下拉刷新/本地刷新：走远程获取流程
                val flag = NaviConfigHelper.fetchNaviConfig(true)
                val targetPage = if (flag) findCurrentPage(pageId) else null
                if (targetPage != null) {
                    setupData(targetPage, false)
                } else {
                    // Shown when the config fetch fails or the stored pageId is no longer in the
                    // navigation tree.
                    DynaToast.show("网络错误，请稍后再试")
                }
            }
        } finally {
            // Cleared even if loading throws, so later refreshes are not blocked.
            isRefreshing = false
        }
    }

    // 公共方法：重置到初始化状态
    fun resetToInitialState() {
        DynaLog.d("CrateDiggingTabViewModel: 开始重置到初始化状态")
        // Returns every flow and paging field to its starting value without touching the network.
        // setupData is needed again before any load, because cardIds becomes empty.
        try {
            // 重置所有状态为初始状态
            _uiState.value = UiState.Loading
            // Clearing the source flows makes the combine emit an empty result. Since that result
            // is empty, uiState stays at the Loading value set just above.
            _crateDiggingCards.value = emptyList()
            _listItems.value = emptyList()
            _vinylRecords.value = emptyList()
            immersiveBoxCache.clear()
            bannerCampaignCache.clear()
            immersiveRecordBoxEntityCache = emptyMap()
            _isLoadingMore.value = false
            _isLoadingVinylFeed.value = false
            isRefreshing = false // 重置刷新状态
            _hasNextCardPage.value = true
            // Vinyl paging stays off until a new initial vinyl load reports hasMore.
            _hasMoreVinylRecords.value = false
            currentPage = 1
            vinylFeedLastId = ""
            vinylFeedCard = null
            vinylFeedCardIndex = -1
            hasVinylFeedCard = false
            _showTopSearchBar.value = false
            _uiRefreshTrigger.value = 0L
            _scrollToTopTrigger.value = 0L

            // 重置内部维护的 cardIds
            cardIds = ""

            // Log calls mark the start and end of the reset, so a failure in between can be
            // located.
            DynaLog.d("CrateDiggingTabViewModel: 重置到初始化状态完成")
        } catch (e: Exception) {
            DynaLog.e("CrateDiggingTabViewModel: 重置状态时发生异常", e)
        }
    }

    // 公共方法：初始化页面数据
    suspend fun setupData(page: Page, isInitial: Boolean = true) {
        // 存储内部使用的 pageId
        pageId = page.pageId
        
        // 判断首个卡片是否为顶部搜索栏
        val hasTopSearchCard = page.cards?.firstOrNull()?.layoutTpl == "phone_search"
        // A page whose first card is "phone_search" shows the search bar instead of a list card.
        _showTopSearchBar.value = hasTopSearchCard
        
        // Used only for the log line below. It includes the search card that the request leaves
        // out.
        val allCardIds = page.cards?.joinToString(",") { it.cardId.toString() }
        // 如果有顶部搜索栏，跳过第一个卡片
        val displayCards = page.cards?.let { cards ->
            if (hasTopSearchCard) cards.drop(1) else cards
        }
        
        // With cards [phone_search 1, A 5, phone_vinyl_feed 7] this gives "5,7".
        val requestCardIds = displayCards?.map { it.cardId }?.joinToString(",") ?: ""
        
        // 计算黑胶大带卡片索引，需要在跳过顶部搜索栏后的列表中查找
        val displayVinylCardIndex = displayCards?.indexOfFirst { it.layoutTpl == "phone_vinyl_feed" } ?: -1
        // In the example above the index is 1. The vinyl analytics then report offset 1 + 1 + 1 =
        // 3, the card's one-based position counting the search card.
        vinylFeedCardIndex = displayVinylCardIndex
        hasVinylFeedCard = displayVinylCardIndex >= 0
        
        DynaLog.d("hasTopSearchBar=$hasTopSearchCard, all cardIds=$allCardIds, request card ids = $requestCardIds")
        
        // A page with no cards, or only a search card, keeps the previous cardIds and starts no
        // load.
        if (requestCardIds.isNotEmpty()) {
            cardIds = requestCardIds
            _hasNextCardPage.value = true

            // Always loads page 1. isInitial only chooses between full-screen Loading and the
            // load-more indicator.
            loadData(isInitialLoad = isInitial, pageId = 1)
        }
    }

    // 判断是否需要加载更多卡片
    fun shouldLoadMore(index: Int): Boolean {
        // Counts raw cards, not list items. With 6 cards loaded, any index of 1 or more qualifies.
        val itemCount = _crateDiggingCards.value.size
        return !_isLoadingMore.value && _hasNextCardPage.value && index >= itemCount - 5
    }

    // 判断黑胶大带是否需要加载更多
    fun shouldLoadMoreVinyl(index: Int): Boolean {
        // Measured against the full item list, which also holds vinyl rows. With 40 items, indexes
        // 25 and up qualify.
        val listItems = _listItems.value
        return !_isLoadingVinylFeed.value && 
               _hasMoreVinylRecords.value && 
               hasVinylFeedCard &&
               index >= listItems.size - 15 && // 距列表末尾15条以内时开始加载
               _vinylRecords.value.isNotEmpty() // 确保已有数据才加载更多
    }

    /**
     * Sends true when the current status is exactly 0. A null status sends false. Success shows a
     * toast or the add-want guide depending on the returned status, then broadcasts a WantEvent.
     */
    fun toggleWantList(entityId: String?, recordMarkStatus: Int?) {
        launch {
            try {
                // A null entityId is sent as an empty string.
                val response = melodexApi.toggleWantList(entityId ?: "", recordMarkStatus == 0)
                val data = response.data
                when {
                    // On failure, a non-empty server message is shown, and the refresh event below
                    // is not sent.
                    !response.isSuccess() -> {
                        response.message?.takeIf { it.isNotEmpty() }?.let {
                            DynaToast.show(response.message)
                        }
                        return@launch
                    }
                    // Status 2 from the server replaces the toast with the guide event. Any
                    // pending toast is cancelled first so the two do not overlap.
                    data?.recordMarkStatus == 2 -> {
                        DynaToast.cancel()
                        _showAddWantGuid.emit(WantResultEvent.fromAddedWant(data))
                    }
                    else -> DynaToast.show(appCtx.getString(when (data?.recordMarkStatus) {
                        1 -> R.string.record_owner_had
                        2 -> R.string.record_add_want
                        else -> R.string.record_remove_want
                    }))
                }
                // Event names follow the returned status: 1 gives "add", 2 gives "addWantRecord",
                // and anything else gives "deleteRecord".
                val event = RecordsManagerDataRefreshHelper.WantEvent(
                    eventName = when (data?.recordMarkStatus) {
                        1 -> "add"
                        2 -> "addWantRecord"
                        else -> "deleteRecord"
                    },
                    entityIds = entityId,
                    timeMillis = System.currentTimeMillis(),
                    whereEmit = "crateDiggingTab",
                )
                RecordsManagerDataRefreshHelper.refreshWantRefreshEvent(event)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // A network-error toast is shown instead of a crash. No refresh event is sent in
                // this case.
                DynaToast.show(appCtx.getString(R.string.net_error))
            }
        }
    }

    /**
     * contentOffset is accepted but not sent in this report.
     */
    fun trackPostGroupItemClick(card: CardListDetail, cardOffset: Int, data: CardEpisodeModel, contentOffset: Int) {
        // 公共埋点：模块点击
        DynaAnalyticsUtils.trackClickAction(
            cardInfo = AnalyticsCardInfoProperty(cardType = card.layoutTpl, cardId = card.cardId.toString(), cardOffset = cardOffset, cardName = "专栏聚合"),
            pageInfo = AnalyticsPageInfoProperty("一级页$pageId"),
            contentInfo = AnalyticsContentInfoProperty(
                contentName = data.name,
                contentId = data.entityId,
                contentType = data.contentType.toString()
            ),
            clickType = AnalyticsClickType.ContentClick,
            buttonName = ""
        )
    }

    /**
     * Title click on the column aggregate card. The button name is fixed to the card name.
     */
    fun trackPostGroupTitleClick(card: CardListDetail, cardOffset: Int) {
        DynaAnalyticsUtils.trackClickAction(
            cardInfo = AnalyticsCardInfoProperty(cardType = card.layoutTpl, cardId = card.cardId.toString(), cardOffset = cardOffset, cardName = "专栏聚合"),
            pageInfo = AnalyticsPageInfoProperty("一级页$pageId"),
            contentInfo = AnalyticsContentInfoProperty.default,
            clickType = AnalyticsClickType.ButtonClick,
            buttonName = "专栏聚合",
        )
    }

    /**
     * Sends the item name and offset, with content type "24", but no content id.
     */
    fun trackRankItemClick(card: CardListDetail, cardOffset: Int, data: CardEpisodeModel, contentOffset: Int) {
        // 公共埋点：模块点击
        DynaAnalyticsUtils.trackClickAction(
            cardInfo = AnalyticsCardInfoProperty(cardType = card.layoutTpl, cardId = card.cardId.toString(), cardOffset = cardOffset),
            pageInfo = AnalyticsPageInfoProperty("一级页$pageId"),
            contentInfo = AnalyticsContentInfoProperty(contentName = data.name, contentType = "24", contentOffset = contentOffset.toString()),
            clickType = AnalyticsClickType.ContentClick,
            buttonName = ""
        )
    }

    /**
     * The button name comes from the caller. All record-box events share the card name "唱片箱聚合".
     */
    fun trackRecordBoxButtonClick(cardId: String, layoutTpl: String, cardOffset: Int, buttonName: String) {
        DynaAnalyticsUtils.trackClickAction(
            cardInfo = AnalyticsCardInfoProperty(cardType = layoutTpl, cardId = cardId, cardOffset = cardOffset, cardName = "唱片箱聚合"),
            pageInfo = AnalyticsPageInfoProperty("一级页$pageId"),
            contentInfo = AnalyticsContentInfoProperty.default,
            clickType = AnalyticsClickType.ButtonClick,
            buttonName = buttonName,
        )
    }

    /**
     * Same card info as trackRecordBoxButtonClick, with a fixed button name for the details entry.
     */
    fun trackRecordBoxDetailsClick(cardId: String, layoutTpl: String, cardOffset: Int) {
        DynaAnalyticsUtils.trackClickAction(
            cardInfo = AnalyticsCardInfoProperty(cardType = layoutTpl, cardId = cardId, cardOffset = cardOffset, cardName = "唱片箱聚合"),
            pageInfo = AnalyticsPageInfoProperty("一级页$pageId"),
            contentInfo = AnalyticsContentInfoProperty.default,
            clickType = AnalyticsClickType.ButtonClick,
            buttonName = "去淘碟",
        )
    }

    fun trackRecordBoxItemExposure(
        cardId: String,
        layoutTpl: String,
        cardOffset: Int,
        item: ImmersiveRecordBoxPageUiModel,
        contentOffset: Int,
    ) {
        // Reports one box page, using the box id as content id. A missing recommendType is sent as
        // an empty string.
        DynaAnalyticsUtils.trackContentExposureManual(
            cardInfo = AnalyticsCardInfoProperty(cardType = layoutTpl, cardId = cardId, cardOffset = cardOffset, cardName = "唱片箱聚合"),
            pageInfo = AnalyticsPageInfoProperty("一级页$pageId"),
            contentInfo = AnalyticsContentInfoProperty(
                contentName = item.title,
                contentId = item.boxId,
                contentType = item.contentType,
                contentOffset = contentOffset.toString()
            ),
            extraProperty = mapOf("recommend_reasontype" to item.recommendType.orEmpty()),
        )
    }

    fun trackRecordBoxItemClick(
        cardId: String,
        layoutTpl: String,
        cardOffset: Int,
        box: ImmersiveRecordBoxPageUiModel,
        release: RecordEntity,
    ) {
        // The clicked release is the content, and the owning box id goes in the extra properties.
        DynaAnalyticsUtils.trackClickAction(
            cardInfo = AnalyticsCardInfoProperty(cardType = layoutTpl, cardId = cardId, cardOffset = cardOffset, cardName = "唱片箱聚合"),
            pageInfo = AnalyticsPageInfoProperty("一级页$pageId"),
            contentInfo = AnalyticsContentInfoProperty(
                contentName = release.title,
                contentId = release.entityId,
                contentType = "24",
            ),
            clickType = AnalyticsClickType.ContentClick,
            buttonName = "",
            extraProperty = mapOf(
                "record_box_id" to box.boxId,
                "recommend_reasontype" to box.recommendType
            ),
        )
    }

    /**
     * The offset is one-based and counts the search card. With vinylFeedCardIndex 1 and the bar
     * shown, the offset is 3. Without a vinyl card, the card id is sent as the text "null".
     */
    fun trackWishClick(personRecordItemEntity: PersonRecordItemEntity, buttonName: String) {
        val extraOffset = if (_showTopSearchBar.value) 1 else 0
        val cardIndex = vinylFeedCardIndex + extraOffset
        // 公共埋点：模块点击
        DynaAnalyticsUtils.trackClickAction(
            cardInfo = AnalyticsCardInfoProperty(cardType = vinylFeedCard?.layoutTpl, cardName = "", cardId = vinylFeedCard?.cardId.toString(), cardOffset = cardIndex + 1),
            pageInfo = AnalyticsPageInfoProperty("一级页$pageId"),
            contentInfo = AnalyticsContentInfoProperty(
                contentType = personRecordItemEntity.contentType?.toString(),
                contentId = personRecordItemEntity.entityId,
                contentName = personRecordItemEntity.title
            ),
            clickType = AnalyticsClickType.ButtonClick,
            buttonName = buttonName,
        )
    }

    /**
     * Banner exposures carry empty content name and id, not the default content info.
     */
    fun trackBannerCampaignExposure(card: BannerCampaignUiModel, cardOffset: Int) {
        DynaAnalyticsUtils.trackCardExposureManual(
            cardInfo = AnalyticsCardInfoProperty(cardType = card.layoutTpl,
                cardName = "活动专用banner", cardId = card.cardId, cardOffset = cardOffset),
            pageInfo = AnalyticsPageInfoProperty("一级页$pageId"),
            contentInfo = AnalyticsContentInfoProperty(contentName = "", contentId = "")
        )
    }

    /**
     * Banner clicks use CardClick with no button name.
     */
    fun trackBannerCampaignClick(card: BannerCampaignUiModel, cardOffset: Int) {
        DynaAnalyticsUtils.trackClickAction(
            cardInfo = AnalyticsCardInfoProperty(cardType = card.layoutTpl,
                cardName = "活动专用banner", cardId = card.cardId, cardOffset = cardOffset),
            pageInfo = AnalyticsPageInfoProperty("一级页$pageId"),
            contentInfo = AnalyticsContentInfoProperty.default,
            clickType = AnalyticsClickType.CardClick,
            buttonName = ""
        )
    }

    /**
     * Sends nothing until a vinyl feed card has been seen. It uses the same one-based offset as
     * trackWishClick.
     */
    fun trackVinylFeedCardExposure() {
        val card = vinylFeedCard ?: return
        val extraOffset = if (_showTopSearchBar.value) 1 else 0
        val cardIndex = vinylFeedCardIndex + extraOffset
        DynaAnalyticsUtils.trackCardExposureManual(
            cardInfo = AnalyticsCardInfoProperty(cardType = card.layoutTpl, cardId = card.cardId.toString(), cardOffset = cardIndex + 1),
            pageInfo = AnalyticsPageInfoProperty("一级页$pageId"),
            contentInfo = AnalyticsContentInfoProperty.default
        )
    }

    /**
     * contentOffset is one-based: the first record, index 0, is sent as "1".
     */
    fun trackVinylFeedContentExposure(record: PersonRecordItemEntity, index: Int) {
        val card = vinylFeedCard ?: return
        val extraOffset = if (_showTopSearchBar.value) 1 else 0
        val cardIndex = vinylFeedCardIndex + extraOffset
        DynaAnalyticsUtils.trackContentExposureManual(
            cardInfo = AnalyticsCardInfoProperty(cardType = card.layoutTpl, cardName = "", cardId = card.cardId.toString(), cardOffset = cardIndex + 1),
            pageInfo = AnalyticsPageInfoProperty("一级页$pageId"),
            contentInfo = AnalyticsContentInfoProperty(
                contentName = record.title,
                contentId = record.entityId,
                contentType = record.contentType?.toString(),
                contentOffset = (index + 1).toString()
            )
        )
    }

    /**
     * Click counterpart of the record exposure, using the same card offset and one-based content
     * offset.
     */
    fun trackVinylFeedItemClick(record: PersonRecordItemEntity, index: Int) {
        val card = vinylFeedCard ?: return
        val extraOffset = if (_showTopSearchBar.value) 1 else 0
        val cardIndex = vinylFeedCardIndex + extraOffset
        DynaAnalyticsUtils.trackClickAction(
            cardInfo = AnalyticsCardInfoProperty(cardType = card.layoutTpl, cardName = "", cardId = card.cardId.toString(), cardOffset = cardIndex + 1),
            pageInfo = AnalyticsPageInfoProperty("一级页$pageId"),
            contentInfo = AnalyticsContentInfoProperty(
                contentName = record.title,
                contentId = record.entityId,
                contentType = record.contentType?.toString(),
                contentOffset = (index + 1).toString()
            ),
            clickType = AnalyticsClickType.ContentClick,
            buttonName = ""
        )
    }

    // 上报黑胶大带卡片下专题的点击
    fun trackVinylTopicClick(record: PersonRecordItemEntity, index: Int) {
        // Topic entries share the vinyl card info and one-based offsets with the record entries.
        val card = vinylFeedCard ?: return
        val extraOffset = if (_showTopSearchBar.value) 1 else 0
        val cardIndex = vinylFeedCardIndex + extraOffset
        DynaAnalyticsUtils.trackClickAction(
            cardInfo = AnalyticsCardInfoProperty(cardType = card.layoutTpl, cardName = "", cardId = card.cardId.toString(), cardOffset = cardIndex + 1),
            pageInfo = AnalyticsPageInfoProperty("一级页$pageId"),
            contentInfo = AnalyticsContentInfoProperty(
                contentName = record.title,
                contentId = record.entityId,
                contentType = record.contentType?.toString(),
                contentOffset = (index + 1).toString()
            ),
            clickType = AnalyticsClickType.ContentClick,
            buttonName = ""
        )
    }

    // 上报黑胶大带卡片下专题的曝光
    fun trackVinylTopicExposure(record: PersonRecordItemEntity, index: Int) {
        // Exposure counterpart of trackVinylTopicClick, built the same way.
        val card = vinylFeedCard ?: return
        val extraOffset = if (_showTopSearchBar.value) 1 else 0
        val cardIndex = vinylFeedCardIndex + extraOffset
        DynaAnalyticsUtils.trackContentExposureManual(
            cardInfo = AnalyticsCardInfoProperty(cardType = card.layoutTpl, cardName = "", cardId = card.cardId.toString(), cardOffset = cardIndex + 1),
            pageInfo = AnalyticsPageInfoProperty("一级页$pageId"),
            contentInfo = AnalyticsContentInfoProperty(
                contentName = record.title,
                contentId = record.entityId,
                contentType = record.contentType?.toString(),
                contentOffset = (index + 1).toString()
            )
        )
    }

    /**
     * RecordEntity overload. The content type is fixed to "24" and no card name is sent.
     */
    fun trackVinylFeedContentExposure(record: RecordEntity, index: Int) {
        val card = vinylFeedCard ?: return
        val extraOffset = if (_showTopSearchBar.value) 1 else 0
        val cardIndex = vinylFeedCardIndex + extraOffset
        DynaAnalyticsUtils.trackContentExposureManual(
            cardInfo = AnalyticsCardInfoProperty(cardType = card.layoutTpl, cardId = card.cardId.toString(), cardOffset = cardIndex + 1),
            pageInfo = AnalyticsPageInfoProperty("一级页$pageId"),
            contentInfo = AnalyticsContentInfoProperty(
                contentName = record.title,
                contentId = record.entityId,
                contentType = "24",
                contentOffset = (index + 1).toString()
            )
        )
    }

    /**
     * Click counterpart of the RecordEntity exposure overload.
     */
    fun trackVinylFeedItemClick(record: RecordEntity, index: Int) {
        val card = vinylFeedCard ?: return
        val extraOffset = if (_showTopSearchBar.value) 1 else 0
        val cardIndex = vinylFeedCardIndex + extraOffset
        DynaAnalyticsUtils.trackClickAction(
            cardInfo = AnalyticsCardInfoProperty(cardType = card.layoutTpl, cardId = card.cardId.toString(), cardOffset = cardIndex + 1),
            pageInfo = AnalyticsPageInfoProperty("一级页$pageId"),
            contentInfo = AnalyticsContentInfoProperty(
                contentName = record.title,
                contentId = record.entityId,
                contentType = "24",
                contentOffset = (index + 1).toString()
            ),
            clickType = AnalyticsClickType.ContentClick,
            buttonName = ""
        )
    }

    // 上报黑胶大带卡片下专辑卡片的曝光
    fun trackVinylFeedContentExposure(entityId: String, title: String, contentType: Int, index: Int) {
        // Overload for callers that hold only raw fields. contentType is sent as its decimal text.
        val card = vinylFeedCard ?: return
        val extraOffset = if (_showTopSearchBar.value) 1 else 0
        val cardIndex = vinylFeedCardIndex + extraOffset
        DynaAnalyticsUtils.trackContentExposureManual(
            cardInfo = AnalyticsCardInfoProperty(cardType = card.layoutTpl, cardName = "", cardId = card.cardId.toString(), cardOffset = cardIndex + 1),
            pageInfo = AnalyticsPageInfoProperty("一级页$pageId"),
            contentInfo = AnalyticsContentInfoProperty(
                contentName = title,
                contentId = entityId,
                contentType = contentType.toString(),
                contentOffset = (index + 1).toString()
            )
        )
    }

    // 上报黑胶大带卡片下专辑卡片的点击
    fun trackVinylFeedItemClick(entityId: String, title: String, contentType: Int, index: Int) {
        // Raw-field click counterpart, built the same way as the exposure above.
        val card = vinylFeedCard ?: return
        val extraOffset = if (_showTopSearchBar.value) 1 else 0
        val cardIndex = vinylFeedCardIndex + extraOffset
        DynaAnalyticsUtils.trackClickAction(
            cardInfo = AnalyticsCardInfoProperty(cardType = card.layoutTpl, cardName = "", cardId = card.cardId.toString(), cardOffset = cardIndex + 1),
            pageInfo = AnalyticsPageInfoProperty("一级页$pageId"),
            contentInfo = AnalyticsContentInfoProperty(
                contentName = title,
                contentId = entityId,
                contentType = contentType.toString(),
                contentOffset = (index + 1).toString()
            ),
            clickType = AnalyticsClickType.ContentClick,
            buttonName = ""
        )
    }

    // 上报黑胶大带卡片下专辑卡片的点击想听按钮
    fun trackWishClick(entityId: String, title: String, contentType: Int, buttonName: String) {
        // Same offset rule as the PersonRecordItemEntity overload. It also sends "null" as the
        // card id when no vinyl card exists.
        val extraOffset = if (_showTopSearchBar.value) 1 else 0
        val cardIndex = vinylFeedCardIndex + extraOffset
        // 公共埋点：模块点击
        DynaAnalyticsUtils.trackClickAction(
            cardInfo = AnalyticsCardInfoProperty(cardType = vinylFeedCard?.layoutTpl, cardName = "", cardId = vinylFeedCard?.cardId.toString(), cardOffset = cardIndex + 1),
            pageInfo = AnalyticsPageInfoProperty("一级页$pageId"),
            contentInfo = AnalyticsContentInfoProperty(
                contentType = contentType.toString(),
                contentId = entityId,
                contentName = title
            ),
            clickType = AnalyticsClickType.ButtonClick,
            buttonName = buttonName,
        )
    }

    // 上报卡片下专辑的点击想听按钮
    fun trackWishClick(episodeModel: CardEpisodeModel, card: CardListDetail, cardOffset: Int, buttonName: String) {
        // 公共埋点：模块点击
        DynaAnalyticsUtils.trackClickAction(
            cardInfo = AnalyticsCardInfoProperty(cardType = card.layoutTpl, cardId = card.cardId.toString(), cardOffset = cardOffset, cardName = card.showName),
            pageInfo = AnalyticsPageInfoProperty("一级页$pageId"),
            contentInfo = AnalyticsContentInfoProperty(
                contentType = "24",
                contentId = episodeModel.entityId,
                contentName = episodeModel.name
            ),
            clickType = AnalyticsClickType.ButtonClick,
            buttonName = buttonName,
        )
    }

    // 上报榜单聚合卡片下专辑卡片的点击榜单名
    fun trackHotRankTitleClick(card: CardListDetail, cardOffset: Int, buttonName: String, showName: String) {
        // The clicked list's display name goes in the hotlist_name extra.
        DynaAnalyticsUtils.trackClickAction(
            cardInfo = AnalyticsCardInfoProperty(cardType = card.layoutTpl, cardId = card.cardId.toString(), cardOffset = cardOffset, cardName = "聚合排行榜"),
            pageInfo = AnalyticsPageInfoProperty("一级页$pageId"),
            contentInfo = AnalyticsContentInfoProperty.default,
            clickType = AnalyticsClickType.ButtonClick,
            buttonName = buttonName,
            extraProperty = mapOf("hotlist_name" to showName)
        )
    }

    fun trackHotRankWishClick(
        episodeModel: CardEpisodeModel,
        card: CardListDetail,
        cardOffset: Int,
        buttonName: String,
        showName: String
    ) {
        // Want-button click inside a hot list, reported as a button click with content type "24".
        DynaAnalyticsUtils.trackClickAction(
            cardInfo = AnalyticsCardInfoProperty(cardType = card.layoutTpl, cardId = card.cardId.toString(), cardOffset = cardOffset, cardName = "聚合排行榜"),
            pageInfo = AnalyticsPageInfoProperty("一级页$pageId"),
            contentInfo = AnalyticsContentInfoProperty(
                contentType = "24",
                contentId = episodeModel.entityId,
                contentName = episodeModel.name
            ),
            clickType = AnalyticsClickType.ButtonClick,
            buttonName = buttonName,
            extraProperty = mapOf("hotlist_name" to showName)
        )
    }

    // 上报榜单聚合卡片下专辑卡片的点击
    fun trackHotRankItemClick(card: CardListDetail, cardOffset: Int, data: CardEpisodeModel, contentOffset: Int, showName: String) {
        // 公共埋点：模块点击
        DynaAnalyticsUtils.trackClickAction(
            cardInfo = AnalyticsCardInfoProperty(cardType = card.layoutTpl, cardId = card.cardId.toString(), cardOffset = cardOffset, cardName = "聚合排行榜"),
            pageInfo = AnalyticsPageInfoProperty("一级页$pageId"),
            contentInfo = AnalyticsContentInfoProperty(contentName = data.name, contentId = data.entityId, contentType = "24"),
            clickType = AnalyticsClickType.ContentClick,
            buttonName = "",
            extraProperty = mapOf("hotlist_name" to showName,
                "on_sale" to (if (data.saleInfo?.lowPrice != null) "是" else "否"),
                "recommend_reasontype" to data.recType,
            )
        )
    }

    // 上报榜单聚合卡片下专辑卡片的曝光
    fun trackHotlistExposure(card: CardListDetail, cardOffset: Int, hostListName: String) {
        // 公共埋点：模块曝光
        DynaAnalyticsUtils.trackContentExposureManual(
            cardInfo = AnalyticsCardInfoProperty(cardType = card.layoutTpl, cardId = card.cardId.toString(), cardOffset = cardOffset, cardName = "聚合排行榜"),
            pageInfo = AnalyticsPageInfoProperty("一级页$pageId"),
            contentInfo = AnalyticsContentInfoProperty.default,
            extraProperty = mapOf(
                "hotlist_name" to hostListName,
            )
        )
    }

    fun trackHotlistReleaseExposure(
        card: CardListDetail,
        cardOffset: Int,
        hostListName: String,
        episode: CardEpisodeModel,
    ) {
        // 公共埋点：模块曝光
        DynaAnalyticsUtils.trackContentExposureManual(
            cardInfo = AnalyticsCardInfoProperty(cardType = card.layoutTpl, cardId = card.cardId.toString(), cardOffset = cardOffset, cardName = "聚合排行榜"),
            pageInfo = AnalyticsPageInfoProperty("一级页$pageId"),
            contentInfo = AnalyticsContentInfoProperty(contentName = episode.name, contentType = "24", contentId = episode.entityId),
            extraProperty = mapOf(
                "hotlist_name" to hostListName,
                "wishlist_status" to when (episode.recordMarkStatus) {
                    // Maps the mark status to a label: 1 is owned, 2 is on the wish list, and 0 or
                    // null is not added.
                    1 -> "已拥有"
                    2 -> "已添加心愿单"
                    else -> "未添加心愿单"
                },
                "on_sale" to (if (episode.saleInfo?.lowPrice != null) "是" else "否"),
                "recommend_reasontype" to episode.recType.orEmpty(),
            )
        )
    }

    /**
     * Timeline events share timelineCardInfo, so all of them carry the card name "时间轴".
     */
    fun trackTimelineModuleExposure(layoutTpl: String, cardId: String, cardOffset: Int) {
        DynaAnalyticsUtils.trackCardExposureManual(
            cardInfo = timelineCardInfo(layoutTpl, cardId, cardOffset),
            pageInfo = AnalyticsPageInfoProperty("一级页$pageId"),
            contentInfo = AnalyticsContentInfoProperty.default,
        )
    }

    fun trackTimelineEventExposure(layoutTpl: String, cardId: String, cardOffset: Int, event: TimelineNarrativeEventUiModel) {
        // Per-event exposure. The extras hold only the event fields that are present.
        DynaAnalyticsUtils.trackContentExposureManual(
            cardInfo = timelineCardInfo(layoutTpl, cardId, cardOffset),
            pageInfo = AnalyticsPageInfoProperty("一级页$pageId"),
            contentInfo = AnalyticsContentInfoProperty.default,
            extraProperty = timelineAnalyticsExtra(event),
        )
    }

    fun trackTimelineEventCardClick(layoutTpl: String, cardId: String, cardOffset: Int, event: TimelineNarrativeEventUiModel) {
        // A card tap counts as a content click. The swipe and axis actions below are button
        // clicks.
        trackTimelineClick(layoutTpl, cardId, cardOffset, AnalyticsClickType.ContentClick, "点击事件卡片", timelineAnalyticsExtra(event))
    }

    /**
     * Swipe on an event card, reported as a button click with the same event extras.
     */
    fun trackTimelineEventCardSwipe(layoutTpl: String, cardId: String, cardOffset: Int, event: TimelineNarrativeEventUiModel) {
        trackTimelineClick(layoutTpl, cardId, cardOffset, AnalyticsClickType.ButtonClick, "滑动事件卡片", timelineAnalyticsExtra(event))
    }

    /**
     * Swipe that opens the detail page, reported with its own button name.
     */
    fun trackTimelineEventCardSwipeDetail(layoutTpl: String, cardId: String, cardOffset: Int, event: TimelineNarrativeEventUiModel) {
        trackTimelineClick(layoutTpl, cardId, cardOffset, AnalyticsClickType.ButtonClick, "滑动事件卡片进入详情", timelineAnalyticsExtra(event))
    }

    /**
     * Axis clicks carry only the event date, because no event model is available.
     */
    fun trackTimelineAxisClick(layoutTpl: String, cardId: String, cardOffset: Int, eventDateRaw: String?) {
        trackTimelineClick(layoutTpl, cardId, cardOffset, AnalyticsClickType.ButtonClick, "点击滑动时间轴", timelineDateExtra(eventDateRaw))
    }

    /**
     * Axis click that opens the detail page, with the same date-only extras.
     */
    fun trackTimelineAxisDetailClick(layoutTpl: String, cardId: String, cardOffset: Int, eventDateRaw: String?) {
        trackTimelineClick(layoutTpl, cardId, cardOffset, AnalyticsClickType.ButtonClick, "点击滑动时间轴进入详情", timelineDateExtra(eventDateRaw))
    }

    /**
     * Title clicks send no extra properties.
     */
    fun trackTimelineTitleClick(layoutTpl: String, cardId: String, cardOffset: Int) {
        trackTimelineClick(layoutTpl, cardId, cardOffset, AnalyticsClickType.ButtonClick, "时间轴标题")
    }

    /**
     * Builds the card info shared by every timeline report.
     */
    private fun timelineCardInfo(layoutTpl: String, cardId: String, cardOffset: Int): AnalyticsCardInfoProperty {
        return AnalyticsCardInfoProperty(
            cardType = layoutTpl,
            cardId = cardId,
            cardOffset = cardOffset,
            cardName = "时间轴",
        )
    }

    /**
     * Shared by the timeline click reports. A null extraProperty is passed through unchanged.
     */
    private fun trackTimelineClick(
        layoutTpl: String,
        cardId: String,
        cardOffset: Int,
        clickType: AnalyticsClickType,
        buttonName: String,
        extraProperty: Map<String, String>? = null,
    ) {
        DynaAnalyticsUtils.trackClickAction(
            cardInfo = timelineCardInfo(layoutTpl, cardId, cardOffset),
            pageInfo = AnalyticsPageInfoProperty("一级页$pageId"),
            contentInfo = AnalyticsContentInfoProperty.default,
            clickType = clickType,
            buttonName = buttonName,
            extraProperty = extraProperty,
        )
    }

    /**
     * A blank or missing date yields an empty map rather than an empty event_date value.
     */
    private fun timelineDateExtra(eventDateRaw: String?): Map<String, String> {
        return buildMap {
            eventDateRaw.timelineAnalyticsEventDate().takeIf { it.isNotBlank() }?.let {
                put("event_date", it)
            }
        }
    }

    /**
     * Each key is added only when its value exists, and a blank date is skipped. The map can
     * therefore hold zero to three entries.
     */
    private fun timelineAnalyticsExtra(event: TimelineNarrativeEventUiModel): Map<String, String> {
        return buildMap {
            event.timelineAnalyticsEventType()?.let { put("event_type", it) }
            event.analyticsEventId?.let { put("event_id", it) }
            event.timelineAnalyticsEventDate().takeIf { it.isNotBlank() }?.let {
                put("event_date", it)
            }
        }
    }

    // 上报专题卡片下内容的曝光
    fun trackTopicCardExposure(card: CardListDetail, item: CardEpisodeModel?, cardOffset: Int, contentOffset: Int, cardName: String) {
        // 公共埋点：模块曝光
        DynaAnalyticsUtils.trackContentExposureManual(
            cardInfo = AnalyticsCardInfoProperty(cardType = card.layoutTpl, cardId = card.cardId.toString(), cardOffset = cardOffset, cardName = cardName),
            pageInfo = AnalyticsPageInfoProperty("一级页$pageId"),
            contentInfo = AnalyticsContentInfoProperty(contentName = item?.name, contentType = item?.let { it.contentType.toString() },
                contentId = item?.entityId, contentOffset = contentOffset.toString()),
        )
    }

    /**
     * A null item sends null name, type and id, but the offset is still reported.
     */
    fun trackTopicCardItemClick(card: CardListDetail, item: CardEpisodeModel?, cardOffset: Int, contentOffset: Int, cardName: String) {
        // 公共埋点：模块点击
        DynaAnalyticsUtils.trackClickAction(
            cardInfo = AnalyticsCardInfoProperty(cardType = card.layoutTpl, cardId = card.cardId.toString(), cardOffset = cardOffset, cardName = cardName),
            pageInfo = AnalyticsPageInfoProperty("一级页$pageId"),
            contentInfo = AnalyticsContentInfoProperty(contentName = item?.name, contentType = item?.let { it.contentType.toString() },
                contentId = item?.entityId, contentOffset = contentOffset.toString()),
            clickType = AnalyticsClickType.ContentClick,
            buttonName = ""
        )
    }

    // 直接触发首页UI刷新
    fun triggerUiRefresh() {
        // The current millis differ from the stored value after any earlier trigger, so collectors
        // see each request.
        _uiRefreshTrigger.value = System.currentTimeMillis()
    }

    // 触发页面滚回顶部事件
    fun triggerScrollToTop() {
        // Uses the same timestamp approach as triggerUiRefresh. resetToInitialState sets it back
        // to 0.
        _scrollToTopTrigger.value = System.currentTimeMillis()
    }
}
