/*
 * Drives a screen that shows either several collection tabs or one single list, choosing the mode
 * from contentType. setup must run first, because every load reads the ids, targetId and
 * contentType it stores. loadOverview then branches. Single-list types fetch a first page and
 * build one tab from it through updateAggrTopInfo. Other types fetch an overview list and select
 * the tab whose entityId matches targetId. Results are published through StateFlows, with uiState
 * moving from Loading to Success or Error, and the class also supplies analytics properties and
 * click tracking for rank pages.
 */
package com.solnodex.symphony.knowledge.records.rank

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solnodex.analytics.DynaAnalyticsUtils
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsClickType
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.LegoApiService
import com.solnodex.symphony.common.data.solnodex.MelodexApi
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.AggrTopInfo
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.CollectionOverviewInfo
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.CollectionPageInfo
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import splitties.init.appCtx

/**
 * 合集/奖项/排行榜 ViewModel
 */
@HiltViewModel
class RecordsRankCollectionViewModel @Inject constructor(
    private val legoApi: LegoApiService,
    private val melodexApi: MelodexApi
) : ViewModel() {

    /**
     * isAggrTop and showRank are written only by setup and are never read by any method in this
     * class.
     */
    var isAggrTop: Boolean = false

    var showRank: Boolean = false

    /**
     * UI 状态
     */
    sealed class UiState {
        object Loading : UiState()
        object Success : UiState()
        data class Error(val message: String) : UiState()
    }

    /**
     * Starts as Loading, so observers see a loading state even before the first load call.
     */
    private val _uiState = MutableStateFlow<UiState>(UiState.Loading)
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    private val _collectionList = MutableStateFlow<List<CollectionOverviewInfo>>(emptyList())
    val collectionList: StateFlow<List<CollectionOverviewInfo>> = _collectionList.asStateFlow()

    private val _currentCollection = MutableStateFlow<CollectionOverviewInfo?>(null)
    val currentCollection: StateFlow<CollectionOverviewInfo?> = _currentCollection.asStateFlow()

    private val _currentTabIndex = MutableStateFlow(0)
    val currentTabIndex: StateFlow<Int> = _currentTabIndex.asStateFlow()

    /** 单列表模式首屏数据（仅 loadAggrOverview 成功后有值） */
    private val _singleTabInitialPage = MutableStateFlow<CollectionPageInfo?>(null)
    val singleTabInitialPage: StateFlow<CollectionPageInfo?> = _singleTabInitialPage.asStateFlow()

    /**
     * Both ids and targetId are set only through setup, and getSingleTabEntityId falls back from
     * targetId to ids.
     */
    private var ids: String = ""
    private var targetId: String = ""

    var contentType: String = ""

    /**
     * Call this before loadOverview or retry. A null contentType becomes an empty string, which
     * matches none of the page-type checks, so the page loads in multi-list mode.
     */
    fun setup(ids: String, targetId: String, contentType: String?, isAggrTop: Boolean, showRank: Boolean) {
        this.ids = ids
        this.targetId = targetId
        this.contentType = contentType ?: ""
        this.isAggrTop = isAggrTop
        this.showRank = showRank
    }

    /**
     * 是否是奖项页
     */
    fun isAwardPage() = contentType == "121"

    /**
     * 是否是排行榜页
     */
    fun isRankPage() = contentType == "119"

    /** 单列表页：contentType=121 或 120 */
    fun isSingleTabPage() = contentType == "121" || contentType == "120"

    /**
     * Only "119" gets a content property that carries the type. Every other value, including null,
     * gets the default.
     */
    fun getAnalyticsContentInfoProperty(type: String?): AnalyticsContentInfoProperty {
        return when (type) {
            "119" -> AnalyticsContentInfoProperty("", "", "119")
            else -> AnalyticsContentInfoProperty.default
        }
    }

    /**
     * Returns null for any type other than "119".
     */
    fun getAnalyticsPageInfoProperty(type: String?): AnalyticsPageInfoProperty? {
        return when (type) {
            "119" -> AnalyticsPageInfoProperty("榜单详情页")
            else -> null
        }
    }

    /**
     * Does nothing unless this is a rank page. Otherwise it records a button click with a fixed
     * page name and the given title as the label.
     */
    fun titleClick(properTitle: String) {
        if (!isRankPage()) {
            return
        }
        DynaAnalyticsUtils.trackClickAction(
            AnalyticsCardInfoProperty.default,
            AnalyticsPageInfoProperty("榜单详情页"),
            AnalyticsContentInfoProperty.default,
            AnalyticsClickType.ButtonClick,
            properTitle
        )
    }

    /**
     * 加载合集概览数据（多列表模式）
     */
    fun loadCollectionOverview() {
        // The coroutine runs in viewModelScope, so it is cancelled when the ViewModel is cleared.
        // Each call resets the state to Loading first.
        viewModelScope.launch {
            try {
                _uiState.value = UiState.Loading
                // Clears any first page left over from an earlier single-list load.
                _singleTabInitialPage.value = null
                val response = legoApi.getCollectionOverviewList(targetId, ids, contentType)

                if (response.isSuccess() && response.data != null) {
                    val list: List<CollectionOverviewInfo> = response.data?.toList() ?: emptyList()
                    // An empty list becomes an Error with a "no data" message instead of a Success
                    // with no tabs.
                    if (list.isEmpty()) {
                        _uiState.value = UiState.Error("暂无数据")
                        return@launch
                    }

                    _collectionList.value = list

                    // For example, with targetId "b" and entity ids [a, b, c] the index is 1. If
                    // targetId is not found, indexOfFirst gives -1, which is raised to 0, so the
                    // first tab is selected.
                    val initialTabIndex = list.indexOfFirst { it.entityId == targetId }.coerceAtLeast(0)
                    _currentTabIndex.value = initialTabIndex
                    _currentCollection.value = list.getOrNull(initialTabIndex)

                    _uiState.value = UiState.Success
                    DynaLog.d("加载概览数据成功，共 ${list.size} 个集合")
                } else {
                    _uiState.value = UiState.Error(response.message ?: "数据加载失败")
                    DynaLog.w("加载概览数据失败：${response.message}")
                }
            } catch (e: Exception) {
                // Any thrown exception is reported with the generic localized data_error string.
                // The exception text only goes to the log.
                _uiState.value = UiState.Error(appCtx.getString(R.string.data_error))
                DynaLog.e("加载概览数据异常", e)
            }
        }
    }

    /**
     * 加载合辑/奖项首屏数据（单列表模式）
     * 奖项页调用 Melodex award-collect-summary，否则调用 Lego 合辑分页接口
     */
    fun loadAggrOverview() {
        viewModelScope.launch {
            try {
                _uiState.value = UiState.Loading
                _singleTabInitialPage.value = null
                // Both APIs are called with page 1 and PAGE_SIZE 30, using the same entity id.
                val response = if (isAwardPage()) {
                    melodexApi.awardCollectSummary(getSingleTabEntityId(), FIRST_PAGE, PAGE_SIZE)
                } else {
                    legoApi.getCollectionPage(getSingleTabEntityId(), FIRST_PAGE, PAGE_SIZE)
                }

                if (response.isSuccess()) {
                    // If data is null here, the `!!` throws and the catch block reports
                    // data_error.
                    val pageInfo = response.data!!
                    _singleTabInitialPage.value = pageInfo
                    // Success is not set here. updateAggrTopInfo sets it after building the single
                    // tab.
                    updateAggrTopInfo(pageInfo.base, false)
                    DynaLog.d("加载合辑/奖项首屏数据成功，共 ${pageInfo.items.size}/${pageInfo.total} 条")
                } else {
                    _uiState.value = UiState.Error(response.message ?: "数据加载失败")
                    DynaLog.w("加载合辑/奖项首屏数据失败：${response.message}")
                }
            } catch (e: Exception) {
                _uiState.value = UiState.Error(appCtx.getString(R.string.data_error))
                DynaLog.e("加载合辑/奖项首屏数据异常", e)
            }
        }
    }

    /**
     * 根据页面类型加载首屏数据（单列表 vs 多列表）
     */
    fun loadOverview() {
        // For example, contentType "120" or "121" takes the single-list path, while "119" or an
        // empty value takes the multi-list path.
        if (isSingleTabPage())
            loadAggrOverview()
        else
            loadCollectionOverview()
    }

    /**
     * 切换 Tab
     */
    fun switchTab(index: Int) {
        // Indexes outside the range are ignored. This includes every index before a multi-list
        // load has filled the list.
        if (index >= 0 && index < _collectionList.value.size) {
            _currentTabIndex.value = index
            _currentCollection.value = _collectionList.value[index]
            DynaLog.d("切换到 Tab $index: ${_currentCollection.value?.properTitle}")
        }
    }

    /**
     * 更新排行榜信息并切换 tab
     */
    fun updateAggrTopInfo(base: AggrTopInfo?, isInit: Boolean = false) {
        // Has no effect on multi-list pages, so uiState and the tabs stay unchanged there.
        if (isSingleTabPage()) { // 单 Tab 模式
            // Builds one tab from the header info. For example, a coverList of [x, y] gives cover
            // x and two RecordEntity entries. A null base gives an empty title, cover and summary.
            val info = CollectionOverviewInfo(
                entityId = getSingleTabEntityId(),
                properTitle = base?.properTitle ?: "",
                cover = base?.coverList?.firstOrNull() ?: "",
                collectSummary = base?.coverList?.map { RecordEntity(null, it) } ?: emptyList()
            ).apply { this.isInit = isInit }
            // Replaces any existing tabs with this single one and selects it.
            _collectionList.value = listOf(info)
            _currentTabIndex.value = 0
            _currentCollection.value = info
            _uiState.value = UiState.Success
        }
    }

    /**
     * 重试加载
     */
    fun retry() {
        loadOverview()
    }

    /**
     * For example, an empty targetId with ids "7" gives "7".
     */
    private fun getSingleTabEntityId(): String = targetId.ifEmpty { ids }

    companion object {
        private const val FIRST_PAGE = 1
        /**
         * Pages count from 1. PAGE_SIZE is public, while FIRST_PAGE stays private.
         */
        const val PAGE_SIZE = 30
    }
}
