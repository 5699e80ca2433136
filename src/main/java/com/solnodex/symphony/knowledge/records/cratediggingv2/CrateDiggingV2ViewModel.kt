/*
 * Holds the state behind a crate-digging screen: the record boxes, the selected box, a per-box
 * current index, per-box paging state and per-record preview-audio caches. setupData must run
 * first; it indexes the records, builds the audio caches, publishes the boxes and picks a
 * selection. loadMoreRecords then fetches the next page for the selected box. It appends that page
 * to both the box list and the selection, refreshes the caches and emits the grown box on
 * changeRecordListTrigger. The counter flows reloadTrigger and reloadPlayTrigger only signal
 * change, and setPageId drops the caches when the page id switches.
 */
package com.solnodex.symphony.knowledge.records.cratediggingv2

import android.graphics.BitmapFactory
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solnodex.analytics.DynaAnalyticsUtils
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsClickType
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.default
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.LegoApiService
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.knowledge.records.previewaudio.PreviewAllAudioStateCache
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import splitties.init.appCtx

/**
 * 淘碟页面的ViewModel
 */
@HiltViewModel
class CrateDiggingV2ViewModel @Inject constructor(private val legoApi: LegoApiService) : ViewModel() {

    // 载入底部控制栏背景图（bg_record_box_covers_bottom）
    val coversBottomBarShadow: ImageBitmap? by lazy { loadCoversBottomBarShadow() }

    /**
     * Any failure while opening or decoding the resource yields null, and so does a null bitmap
     * from the decoder, so observers of coversBottomBarShadow must handle a missing image. `use`
     * closes the stream either way.
     */
    private fun loadCoversBottomBarShadow(): ImageBitmap? {
        return try {
            val stream = appCtx.resources.openRawResource(R.drawable.bg_record_box_covers_bottom)
            stream.use { BitmapFactory.decodeStream(it)?.asImageBitmap() }
        } catch (t: Throwable) {
            null
        }
    }

    /**
     * This flow is private, but loadMoreRecords keeps it in step with _selectedCrate, so both hold
     * the same grown record list.
     */
    private val _boxItems = MutableStateFlow<List<RecordBoxEntity>>(emptyList())

    /**
     * Stays null until setupData finds a matching box.
     */
    private val _selectedCrate = MutableStateFlow<RecordBoxEntity?>(null)

    /**
     * Holds the last box whose record list grew after a page load. setPageId resets it to null.
     */
    private val _changeRecordListTrigger = MutableStateFlow<RecordBoxEntity?>(null)
    val changeRecordListTrigger = _changeRecordListTrigger.asStateFlow()

    /**
     * Only the change matters here: each increment makes the StateFlow emit, while its value
     * carries no meaning.
     */
    private val _reloadTrigger = MutableStateFlow(0)
    val reloadTrigger = _reloadTrigger.asStateFlow()

    private val _reloadPlayTrigger = MutableStateFlow(0)
    val reloadPlayTrigger = _reloadPlayTrigger.asStateFlow()

    private val _isLoadingMore = MutableStateFlow(false)
    val isLoadingMore = _isLoadingMore.asStateFlow()

    /**
     * The map is replaced, never mutated, so the StateFlow sees a new value and emits.
     */
    private val _currentIndexMap = MutableStateFlow<Map<String, Int>>(emptyMap())

    /**
     * Serves both as the request page size and as the minimum list size for hasNextRecordData to
     * report more data.
     */
    private val pageSize = 10 

    // 维护分页加载状态：Key 为彩碟 ID
    data class PagingState(
        var pageNo: Int = 2, // 下一次要加载的页码，从 2 开始
        var isFullyLoaded: Boolean = false
    )
    /**
     * Keyed by box ID; a box whose ID is null uses the "" key in hasNextRecordData.
     */
    private val pagingStateMap = mutableMapOf<String, PagingState>()

    
    // 维护每张彩碟的播放全部状态缓存：Key 为彩碟 ID，二级 Key 为唱片 ID
    private val playAllStateMap = mutableMapOf<String, MutableMap<String, PreviewAllAudioStateCache>>()

    /**
     * If selectedBoxId is null or empty, the first box is selected. If it matches no box, or the
     * list is empty, the previous selection is kept.
     */
    fun setupData(initialBoxes: List<RecordBoxEntity>, selectedBoxId: String? = null) {
        initialBoxes.fillSummaryIndex()
        initialBoxes.forEach { box ->
            updateRecordPlayAllState(box)
        }
        _reloadPlayTrigger.value++
        _boxItems.value = initialBoxes
        val initialCrate = if (selectedBoxId.isNullOrEmpty()) {
            initialBoxes.firstOrNull()
        } else {
            initialBoxes.find { it.entityId == selectedBoxId }
        }
        if (initialCrate != null) {
            _selectedCrate.value = initialCrate
        }
    }

    /**
     * Boxes with a null ID share the "" bucket, and records without a previewSite get no cache. An
     * existing cache is reused and given the latest previewSite. A new cache is keyed by the
     * record ID parsed as Long, falling back through default() when the ID is null or non-numeric.
     */
    private fun updateRecordPlayAllState(box: RecordBoxEntity) {
        val boxPlayAllStates = playAllStateMap.getOrPut(box.entityId ?: "") { mutableMapOf() }
        val recordSummary = box.recordSummary
        recordSummary?.forEach { record ->
            val previewSite = record.previewSite
            if (previewSite != null) {
                val recordId = record.entityId ?: ""
                val playAllStateCache = boxPlayAllStates[recordId]
                    ?: PreviewAllAudioStateCache(record.entityId?.toLongOrNull().default())
                        .setNewAudioItem(record.previewSite).also { cache ->
                            boxPlayAllStates[recordId] = cache
                        }
                playAllStateCache.setNewAudioItem(record.previewSite)
            }
        }
    }

    fun currRecordDataSize() = _selectedCrate.value?.recordSummary?.size.default()

    fun getCurrentIndex(entityId: String) = _currentIndexMap.value[entityId] ?: 0

    /**
     * For an unknown box this inserts an empty inner map as a side effect. It returns null when
     * the record has no cache.
     */
    fun getRecordPlayAllState(boxId: String, recordId: String) = playAllStateMap.getOrPut(boxId) { mutableMapOf() }[recordId]

    /**
     * 检测当前选中的彩碟是否有下一页数据
     */
    fun hasNextRecordData(): Boolean {
        // Returns false when nothing is selected, when the box is marked fully loaded, or when it
        // holds fewer than pageSize records. For example, a box with 7 records has no next page,
        // while one with 10 reports true until a load marks it fully loaded.
        val currentBox = _selectedCrate.value ?: return false
        val boxId = currentBox.entityId ?: ""
        val pagingState = pagingStateMap.getOrPut(boxId) { PagingState() }
        if (pagingState.isFullyLoaded) return false

        val list = currentBox.recordSummary
        if (list?.size.default() < pageSize) return false
        return true
    }

    /**
     * 加载当前选中的彩碟的下一页大碟
     */
    fun loadMoreRecords() {
        // Returns at once while a load is in flight.
        if (_isLoadingMore.value) return

        viewModelScope.launch {
            // The selected box is captured when the coroutine starts, and a box without an ID
            // aborts the load.
            val currentBox = _selectedCrate.value ?: return@launch
            val boxId = currentBox.entityId ?: return@launch
            val pagingState = pagingStateMap.getOrPut(boxId) { PagingState() }

            if (pagingState.isFullyLoaded) return@launch

            _isLoadingMore.value = true
            try {
                val response = legoApi.getRecordReleasePage(boxId, pagingState.pageNo, pageSize)

                if (response.isSuccess()) {
                    val newRecords = response.data?.items ?: emptyList()
                    val currentTotal = response.data?.total ?: 0

                    // Concatenates the old and new records and renumbers the whole list, so
                    // indexInSummary matches the position. For example, 10 existing and 10 new
                    // records get indices 0..19.
                    val updatedNewRecords = (currentBox.recordSummary ?: emptyList()).plus(newRecords).apply {
                        forEachIndexed { index, record -> record.indexInSummary = index }
                    }
                    var changedBox: RecordBoxEntity? = null

                    if (newRecords.isNotEmpty()) {
                        // Only the box with a matching ID is replaced by a copy. Its audio caches
                        // are refreshed and reloadPlayTrigger is bumped inside the transform.
                        _boxItems.update { boxes ->
                            boxes.map { box ->
                                if (box.entityId == boxId) {
                                    val updatedBox = box.copy(recordSummary = updatedNewRecords, onlineRecordTotal = currentTotal)
                                    updateRecordPlayAllState(updatedBox)
                                    _reloadPlayTrigger.value++
                                    changedBox = updatedBox
                                    updatedBox
                                } else {
                                    box
                                }
                            }
                        }

                        // The selection is replaced only if it is still the same box. If the user
                        // switched boxes during the request, the selection is left alone.
                        _selectedCrate.update { box ->
                            if (box != null && box.entityId == boxId) {
                                box.copy(recordSummary = updatedNewRecords, onlineRecordTotal = currentTotal)
                            } else {
                                box
                            }
                        }
                        changedBox?.let {
                            _changeRecordListTrigger.value = it
                        }
                    }
                    
                    // With total 25, page 2 brings the list to 20, and since 20 < 25 pageNo
                    // becomes 3. Page 3 brings it to 25, which marks the box fully loaded. An
                    // empty page also marks it fully loaded.
                    if (newRecords.isNotEmpty() && updatedNewRecords.size < currentTotal) {
                        pagingState.pageNo++
                    } else {
                        pagingState.isFullyLoaded = true
                    }
                } else {
                    // On a failed response the paging state is untouched, so the next call
                    // requests the same page again.
                    DynaLog.w("加载更多唱片失败: ${response.message}")
                }
            } catch (e: Exception) {
                DynaLog.e("加载更多唱片时发生异常", e)
            } finally {
                // Runs after success, failure and exceptions alike, so later calls are not
                // blocked.
                _isLoadingMore.value = false
            }
        }
    }

    fun updateCurrentIndex(entityId: String, index: Int) {
        _currentIndexMap.update { it + (entityId to index) }
    }

    fun clearIndexCache() {
        _currentIndexMap.value = emptyMap()
    }

    /**
     * Drops the stored index of the selected box so it restarts from the default 0. A StateFlow
     * ignores assigning an equal value, so setting null first makes re-assigning the same box
     * register as a change.
     */
    fun reloadSelectedCrate() {
        val boxId = _selectedCrate.value?.entityId
        if (boxId != null) {
            _currentIndexMap.update { it - boxId }
        }
        val box = _selectedCrate.value
        _selectedCrate.value = null
        _selectedCrate.value = box

        _reloadTrigger.value++
    }

    fun selectCrate(crate: RecordBoxEntity) {
        // Ignores boxes without an ID and re-selection of the current box, so collectors see no
        // duplicate emission.
        if (crate.entityId != null && crate.entityId != _selectedCrate.value?.entityId) {
            _selectedCrate.value = crate
        }
    }

    private var pageDataId = ""
    
    /**
     * The first call only records the ID. _boxItems and _selectedCrate are not cleared here, only
     * the paging, audio and index caches and the change trigger.
     */
    fun setPageId(pageId: String) {
        // 只当 pageId 发生变化，且不是初始空值时，才清理缓存并回到第一条
        if (pageDataId.isNotEmpty() && pageDataId != pageId) {
            pagingStateMap.clear()
            playAllStateMap.clear()
            clearIndexCache()
            _changeRecordListTrigger.value = null 
        }
        pageDataId = pageId
    }

    /**
     * The button name reflects the state when tapped: "暂停" while playing, otherwise "播放".
     * release_id is sent only when non-null.
     */
    fun trackBtnClick(entity: RecordBoxEntity, releaseId: String?, playing: Boolean) {
        DynaAnalyticsUtils.trackClickAction(
            cardInfo = AnalyticsCardInfoProperty.default,
            pageInfo = AnalyticsPageInfoProperty("淘碟"),
            contentInfo = AnalyticsContentInfoProperty(entity.properTitle, entity.entityId, entity.getContentTypeString()),
            clickType = AnalyticsClickType.ButtonClick,
            buttonName = if (playing) "暂停" else "播放",
            extraProperty = releaseId?.let { mapOf("release_id" to it) }
        )
    }

    /**
     * Same payload as trackBtnClick, but reported as a content click with an empty button name.
     */
    fun trackContentClick(entity: RecordBoxEntity, releaseId: String?) {
        DynaAnalyticsUtils.trackClickAction(
            cardInfo = AnalyticsCardInfoProperty.default,
            pageInfo = AnalyticsPageInfoProperty("淘碟"),
            contentInfo = AnalyticsContentInfoProperty(entity.properTitle, entity.entityId, entity.getContentTypeString()),
            clickType = AnalyticsClickType.ContentClick,
            buttonName = "",
            extraProperty = releaseId?.let { mapOf("release_id" to it) }
        )
    }
}

/**
 * Mutates the records in place, setting each one's indexInSummary to its position within its own
 * box's list.
 */
internal fun List<RecordBoxEntity>.fillSummaryIndex() {
    forEach { box ->
        box.recordSummary?.forEachIndexed { idx, record ->
            record.indexInSummary = idx
        }
    }
}
