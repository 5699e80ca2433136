/*
 * Holds the state of a record search screen: the keyword being typed, the suggestion dropdown, the
 * committed search, a stored search history, tab refresh events and a paged recommendation list.
 * initParams and performSearch commit a search by raising SearchState.version, adding the keyword
 * to history and, for performSearch, hiding suggestions. requestSuggestions tags each network call
 * with a rising id and drops replies whose id is no longer the latest, and hideSuggestion raises
 * that id too. History is loaded lazily from shared preferences as one comma-joined string and is
 * written back after each change. Most analytics methods derive the page name from isFavorite and
 * lastKeyword, so initParams should run before any tracking.
 */
package com.solnodex.symphony.search.viewmodel

import android.view.View

import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.solnodex.analytics.DynaAnalyticsUtils
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsClickType
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.analytics.data.AnalyticsPopInfoProperty
import com.solnodex.common.base.BaseViewModel
import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.lib.network.model.ApiResult
import com.solnodex.symphony.common.data.DynaApiEntrypoint
import com.solnodex.symphony.common.data.solnodex.SearchRecommendApi
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.common.utils.SpUtils
import com.solnodex.symphony.common.utils.spString
import com.solnodex.symphony.search.pagingsource.SearchRecommendPagingSource

import dagger.hilt.android.EntryPointAccessors

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

import org.json.JSONException

import splitties.init.appCtx

class RecordSearchViewModel : BaseViewModel() {

    companion object {
        private const val KEY_SEARCH_HISTORY = "record_search_history"
        /**
         * Used both to join the history list for storage and to split it again on load.
         */
        private const val KEY_SEARCH_HISTORY_SPLIT = ","
        /**
         * addToHistory drops the oldest entry once the list grows past this count.
         */
        private const val MAX_HISTORY_COUNT = 10
    }

    /**
     * Carried in TabUpdateEvent so collectors can tell a refresh caused by a new search from one
     * caused by switching tabs.
     */
    enum class TabUpdateType {
        DoSearch, SwitchTab
    }

    /**
     * Hidden when there is no query, Default while a request is pending, then Success or Empty
     * once the matching reply arrives.
     */
    sealed interface SearchSuggestionUiState {
        data object Hidden : SearchSuggestionUiState
        data class Default(val query: String) : SearchSuggestionUiState
        data class Success(val query: String, val suggestions: List<String>) : SearchSuggestionUiState
        data class Empty(val query: String) : SearchSuggestionUiState
    }

    /**
     * tabIndex is null unless the caller of updateTabData passes one.
     */
    data class TabUpdateEvent(val type: TabUpdateType, val tabIndex: Int?)

    /**
     * Resolved through the Hilt entry point only on first use, which is the first suggestion
     * request.
     */
    private val searchRecommendApi: SearchRecommendApi by lazy {
        EntryPointAccessors.fromApplication(
            appCtx,
            DynaApiEntrypoint::class.java
        ).searchRecommendApi
    }

    /**
     * Last committed keyword, set by initParams and performSearch; an empty value makes pageName
     * report the intermediate page instead of the result page.
     */
    var lastKeyword = ""

    // 是否是筛选弹窗
    var isPopFilterDialog = false

    /**
     * Groups history keywords with a flag for whether recommendation data exists, both defaulting
     * to empty or false.
     */
    data class SearchHeader(
        val historyKeywords: List<String> = emptyList(),
        val hasRecommendData: Boolean = false // 是否有推荐数据
    )

    // 搜索栏的历史记录，首次访问时从本地存储加载
    private val _searchHistory: MutableStateFlow<List<String>> by lazy {
        /**
         * A missing or blank stored string gives an empty list; a stored "a,b" gives ["a","b"].
         */
        MutableStateFlow(
            KEY_SEARCH_HISTORY.spString()?.takeUnless { it.isBlank() }
                ?.split(KEY_SEARCH_HISTORY_SPLIT)
                ?: emptyList()
        )
    }
    /**
     * Lazy as well, so preferences are not read until history is first observed.
     */
    val searchHistory: StateFlow<List<String>> by lazy { _searchHistory.asStateFlow() }
    var barcode: String? = null
    var catno: String? = null
    private var choiceMode = false
    /**
     * When true, addToHistory records nothing and pageName uses the local page names.
     */
    private var isFavorite = false // 是否是收藏tab下的记录搜索
    /**
     * initParams sets this to true only when it receives a non-empty search key.
     */
    var isSearchResultShow = false // 是否直接查询结果页
    private val _editingKeyword = MutableStateFlow("")
    /**
     * Cleared by hideSuggestion, so it resets after each committed search.
     */
    val editingKeyword: StateFlow<String> = _editingKeyword.asStateFlow()
    private val _suggestUiState =
        MutableStateFlow<SearchSuggestionUiState>(SearchSuggestionUiState.Hidden)
    val suggestUiState: StateFlow<SearchSuggestionUiState> = _suggestUiState.asStateFlow()
    /**
     * Only ever increases; a suggestion reply is applied only while its captured id still equals
     * this value.
     */
    private var latestSuggestionRequestId = 0L
    /**
     * Number of suggestions asked for in each request.
     */
    private val suggestionPageSize = 20

    var currentIndex = 0

    private val _searchState = MutableStateFlow(SearchState())
    val searchState: StateFlow<SearchState> = _searchState.asStateFlow()

    /**
     * Created with no replay and no extra buffer, so an event emitted while nothing collects is
     * lost, and emit suspends until collectors receive it.
     */
    private val _tabUpdateEvent = MutableSharedFlow<TabUpdateEvent>()
    val tabUpdateEvent: SharedFlow<TabUpdateEvent> = _tabUpdateEvent.asSharedFlow()

    //分页
    val recommendFlow: Flow<PagingData<RecordEntity>> = Pager(
        PagingConfig(
            pageSize = 30,
            prefetchDistance = 15,
            enablePlaceholders = false,
            initialLoadSize = 30
        )
    ) {
        // A new paging source is built whenever the pager needs one, for example after
        // invalidation; cachedIn keeps loaded pages in viewModelScope so a new collector reuses
        // them. Pages hold 30 items and prefetch starts 15 items from the end.
        SearchRecommendPagingSource()
    }.flow.cachedIn(viewModelScope)

    /**
     * StateFlow ignores a value equal to the current one, so version makes a repeated keyword
     * still emit: searching "jazz" twice yields versions n+1 and n+2.
     */
    data class SearchState(
        val keyword: String = "",
        val version: Long = 0L // 用于强制触发更新
    )

    ///////////////////////// 通用方法 /////////////////////////

    fun initParams(
        isFavorite: Boolean,
        searchKey: String?,
        choiceMode: Boolean,
        barcode: String?,
        catno: String?,
    ) {
        // isFavorite must be set before addToHistory below, because that call checks it.
        this.isFavorite = isFavorite
        this.choiceMode = choiceMode
        this.barcode = barcode
        this.catno = catno

        // A null key is treated as empty, which leaves the screen on the intermediate page.
        lastKeyword = searchKey ?: ""
        if (lastKeyword.isNotEmpty()) {
            // Version 1 differs from the default 0, so this first state is emitted to observers.
            _searchState.value = SearchState(keyword = lastKeyword, version = 1)
            addToHistory(lastKeyword)
            isSearchResultShow = true
        } else {
            isSearchResultShow = false
        }
    }

    // 保存搜索历史
    private fun saveSearchHistory() {
        SpUtils.putValue(
            KEY_SEARCH_HISTORY, _searchHistory.value.joinToString(KEY_SEARCH_HISTORY_SPLIT)
        )
    }

    private fun setSuggestionState(state: SearchSuggestionUiState) {
        _suggestUiState.value = state
    }

    fun requestSuggestions(query: String) {
        // A blank query also clears editingKeyword and invalidates any pending reply, through
        // hideSuggestion.
        if (query.isBlank()) {
            hideSuggestion()
            return
        }
        // The id is raised and captured before launching, so later calls can overtake this one.
        val requestId = ++latestSuggestionRequestId
        // Shows the loading state at once; Loading results below are ignored because this already
        // covers them.
        setSuggestionState(SearchSuggestionUiState.Default(query = query))
        launch {
            // Each emission is checked against the latest id, so a reply for "ja" that arrives
            // after "jaz" was requested is discarded.
            DynaNetworkClient.safeApiCall({
                searchRecommendApi.searchSuggestions(keywords = query, pageSize = suggestionPageSize)
            }).collect { result ->
                if (requestId != latestSuggestionRequestId) return@collect
                when (result) {
                    is ApiResult.Success -> {
                        // An empty suggestion list is reported as Empty rather than as Success
                        // with no items.
                        val suggestions = result.data.suggestionItems()
                        if (suggestions.isEmpty()) {
                            setSuggestionState(SearchSuggestionUiState.Empty(query = query))
                        } else {
                            setSuggestionState(
                                SearchSuggestionUiState.Success(
                                    query = query,
                                    suggestions = suggestions
                                )
                            )
                        }
                    }

                    is ApiResult.Error -> {
                        // Failures show the same Empty state as a reply with no matches.
                        setSuggestionState(SearchSuggestionUiState.Empty(query = query))
                    }

                    is ApiResult.Loading -> Unit
                }
            }
        }
    }

    /**
     * Uses a fixed page name rather than pageName, since the suggestion list is tracked as its own
     * page.
     */
    fun trackSuggestionExposure(query: String) {
        DynaAnalyticsUtils.trackPageExposure(
            pageInfo = AnalyticsPageInfoProperty(pageName = "搜索联想页"),
            contentInfo = AnalyticsContentInfoProperty(searchterm = query)
        )
    }

    /**
     * position is zero-based and the reported offset is one-based: position 0 is sent as "1".
     */
    fun trackSuggestionClick(query: String, suggestion: String, position: Int) {
        DynaAnalyticsUtils.trackClickAction(
            cardInfo = AnalyticsCardInfoProperty.default,
            pageInfo = AnalyticsPageInfoProperty(pageName = "搜索联想页"),
            contentInfo = AnalyticsContentInfoProperty(
                searchterm = query,
                associaterm = suggestion,
                contentOffset = (position + 1).toString()
            ),
            clickType = AnalyticsClickType.ContentClick,
            buttonName = ""
        )
    }

    /**
     * Emission runs in a coroutine because emit on the shared flow can suspend.
     */
    fun updateTabData(type: TabUpdateType, tabIndex: Int? = null) {
        launch {
            _tabUpdateEvent.emit(TabUpdateEvent(type = type, tabIndex = tabIndex))
        }
    }

    // 添加到搜索历史
    fun addToHistory(keyword: String) {
        if (isFavorite) {
            return
        }
        // Whitespace-only keywords are rejected, but accepted keywords are stored untrimmed.
        if (keyword.trim().isEmpty()) return

        val currentHistory = _searchHistory.value.toMutableList()
        // Removing an existing copy moves it to the front: adding "b" to [a, b, c] gives [b, a,
        // c].
        currentHistory.remove(keyword)
        currentHistory.add(0, keyword)

        // 限制历史记录数量
        if (currentHistory.size > MAX_HISTORY_COUNT) {
            // One removal is enough because each call adds one entry: 10 entries plus a new one
            // give 11, and the last is dropped.
            currentHistory.removeAt(currentHistory.size - 1)
        }

        // A new list instance is assigned so that the StateFlow emits the change.
        _searchHistory.value = currentHistory

        saveSearchHistory()
    }

    fun clearKeyword(){
        // Raises the version with an empty keyword so observers reset, while lastKeyword keeps its
        // old value.
        _searchState.value = SearchState(keyword = "", version = _searchState.value.version + 1)
        hideSuggestion()
    }

    // 清空搜索历史
    fun clearHistory() {
        val currentHistory = _searchHistory.value.toMutableList()
        currentHistory.clear()

        _searchHistory.value = currentHistory

        // The empty list is saved as an empty string, which the blank check in _searchHistory
        // turns back into an empty list on load.
        saveSearchHistory()
    }

    fun updateEditingKeyword(keyword: String) {
        _editingKeyword.value = keyword
    }

    fun hideSuggestion() {
        // Raising the id makes any reply still in flight fail its id check.
        latestSuggestionRequestId++
        _editingKeyword.value = ""
        _suggestUiState.value = SearchSuggestionUiState.Hidden
    }

    /**
     * lastKeyword is set first so that tracking after this call uses the result page name and the
     * new term; a blank keyword still updates the search state but is not added to history.
     */
    fun performSearch(keyword: String) {
        lastKeyword = keyword
        _searchState.value = SearchState(keyword = keyword, version = _searchState.value.version + 1)
        addToHistory(keyword)
        hideSuggestion()
    }

    val pageName: String
        get(){
            // Picks one of four names from isFavorite and whether lastKeyword is empty.
            return if (isFavorite && lastKeyword.isEmpty()) {
                "本地搜索中间页"
            } else if (isFavorite && lastKeyword.isNotEmpty()) {
                "本地搜索结果"
            }else if (!isFavorite && lastKeyword.isEmpty()) {
                "全局搜索中间页"
            }else{
                "全局搜索结果"
            }
        }

    ///////////////////////// 数据打点 /////////////////////////

    fun trackPageExposure() {
        // Page name and search term are read when this runs, so they reflect the most recent
        // committed search.
        DynaAnalyticsUtils.trackPageExposure(
            pageInfo = AnalyticsPageInfoProperty(pageName = pageName),
            contentInfo = AnalyticsContentInfoProperty(searchterm = lastKeyword)
        )
    }

    /**
     * enterTime is passed through unchanged to the analytics call.
     */
    fun trackPageLeave(enterTime: Long) {
        DynaAnalyticsUtils.trackPageLeave(
            enterTime = enterTime,
            pageInfo = AnalyticsPageInfoProperty(pageName = pageName),
            contentInfo = AnalyticsContentInfoProperty(searchterm = lastKeyword)
        )
    }

    /**
     * popName and the content fields are optional and default to null.
     */
    fun trackBtnClick(
        buttonName: String,
        popName: String? = null,
        contentName: String? = null,
        contentId: String? = null
    ) {
        DynaAnalyticsUtils.trackClickAction(
            cardInfo = AnalyticsCardInfoProperty.default,
            pageInfo = AnalyticsPageInfoProperty(pageName = pageName),
            contentInfo = AnalyticsContentInfoProperty(
                contentName = contentName,
                contentId = contentId,
                searchterm = lastKeyword
            ),
            clickType = AnalyticsClickType.ButtonClick,
            buttonName = buttonName,
            popName = popName
        )
    }

    fun trackContentClick(
        contentType: String,
        contentName: String,
        contentId: String,
        contentOffset: String,
        onSale: String? = null
    ) {
        DynaAnalyticsUtils.trackClickAction(
            cardInfo = AnalyticsCardInfoProperty.default,
            pageInfo = AnalyticsPageInfoProperty(pageName = pageName),
            contentInfo = AnalyticsContentInfoProperty(
                contentName = contentName,
                contentId = contentId,
                contentType = contentType,
                contentOffset = contentOffset,
                searchterm = lastKeyword,
                onSale = onSale
            ),
            clickType = AnalyticsClickType.ContentClick,
            buttonName = ""
        )
    }

    fun trackContentExposure(
        exposureView: View,
        contentType: String,
        contentName: String,
        contentId: String,
        contentOffset: String,
        onSale: String
    ) {
        // Every content exposure on this screen uses the default card info.
        val cardEntity = AnalyticsCardInfoProperty.default
        DynaAnalyticsUtils.trackContentExposure(
            exposureView = exposureView,
            cardInfo = cardEntity,
            pageInfo = AnalyticsPageInfoProperty(pageName = pageName),
            contentInfo = AnalyticsContentInfoProperty(
                contentName = contentName,
                contentId = contentId,
                contentType = contentType,
                contentOffset = contentOffset,
                searchterm = lastKeyword,
                onSale = onSale
            ),
            exposureId = contentId
        )
    }

    // 弹窗出现打点
    fun trackPopExposure(popName: String) {
        DynaAnalyticsUtils.trackPopExposure(
            pageInfo = AnalyticsPageInfoProperty(pageName = pageName),
            contentInfo = AnalyticsContentInfoProperty(searchterm = lastKeyword),
            popInfo = AnalyticsPopInfoProperty(popName = popName)
        )
    }

    // 弹窗离开打点
    @Throws(JSONException::class)
    fun trackPopLeave(enterTime: Long, popName: String) {
        // The declared JSONException is only passed on from the analytics call; this method does
        // not catch it.
        DynaAnalyticsUtils.trackPopLeave(
            enterTime = enterTime,
            pageInfo = AnalyticsPageInfoProperty(pageName = pageName),
            contentInfo = AnalyticsContentInfoProperty(searchterm = lastKeyword),
            popInfo = AnalyticsPopInfoProperty(popName = popName)
        )
    }
}
