/*
 * Creates a new record box or edits an existing one: it loads the box's title, description and
 * records page by page, lets the UI edit them, then publishes the result through LegoApiService.
 * setupData must run first, because recordBoxId decides both whether anything is loaded and
 * whether publishing updates an existing box or creates a new one. All editable data lives in
 * state flows that the UI collects. After each successful load, a hash of the editable fields is
 * saved so hasChanged can compare against it. A successful publish either finishes the activity
 * (update) or emits PubSuccess with the new box id and covers (create).
 */
package com.solnodex.symphony.knowledge.records.cratedigging.publish

import android.content.Context

import com.solnodex.analytics.DynaAnalyticsUtils
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsClickType
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.common.base.BaseActivity
import com.solnodex.common.base.BaseViewModel
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.formatInputBlank
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.R
import com.solnodex.symphony.common.account.session.AccountSessionProvider
import com.solnodex.symphony.common.data.solnodex.LegoApiService
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxReleasePageData
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxUpdateEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxUpdateItem
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.knowledge.records.cratedigging.details.CrateDiggingRefreshDataHelper
import com.solnodex.symphony.mine.mine.publish.RefreshPublishHelper

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

import splitties.init.appCtx

/**
 * The launch calls below have no receiver, so BaseViewModel must act as the CoroutineScope they
 * run in.
 */
class RecordBoxPublishViewModel @Inject constructor(
    private val legoApi: LegoApiService
) : BaseViewModel() {
    companion object {
        const val NAME_MAX_LENGTH = 13
        const val DESC_MAX_LENGTH = 50
        const val ITEM_MAX_LENGTH = 43
    }

    /**
     * Filled from the publish response only when a new box is created; it stays null after an
     * update.
     */
    var pubRecordBoxId: String? = null

    /**
     * Covers of the first four items in the create response that are not offline; a missing cover
     * becomes an empty string.
     */
    var pubCoverUrls: List<String>? = null

    /**
     * Hash of the editable content taken after the latest successful load; it stays 0 until a load
     * succeeds.
     */
    private var oldChangeTag = 0

    /**
     * Joins the trimmed name, the trimmed description, and each record's id and trimmed note in
     * list order, then hashes the result. Reordering records changes the tag. Parts are joined
     * with no separator, so name "ab" with description "c" and name "a" with description "bc" give
     * the same tag.
     */
    private fun makeChangeTag(): Int {
        val sb = StringBuilder()
        with(sb) {
            append(_titleState.value.collectionName.trim().toString())
            append(_titleState.value.collectionDescription.trim().toString())
            _groupRecordItems.value.forEach {
                append(it.entityId ?: "")
                append(it.taodieDes?.trim()?.toString() ?: "")
            }
        }
        return sb.toString().hashCode()
    }

    // 状态管理
    private val _titleState = MutableStateFlow(RecordCollectionUiState())
    val titleState: StateFlow<RecordCollectionUiState> = _titleState.asStateFlow()

    /**
     * Only page-one metadata writes this flow, never the update methods, so it carries the loaded
     * values while titleState follows the user's edits.
     */
    private val _titleTextChange = MutableStateFlow(RecordCollectionUiState())
    val titleTextChange: StateFlow<RecordCollectionUiState> = _titleTextChange.asStateFlow()

    /**
     * Starts as Loading; setupData moves it to Success at once when there is no box to load.
     */
    private val _uiState = MutableStateFlow<UiState>(UiState.Loading)
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    // 简单的应用内数据状态
    private val _groupRecordItems = MutableStateFlow<List<RecordEntity>>(emptyList())
    val groupRecordItems: StateFlow<List<RecordEntity>> = _groupRecordItems.asStateFlow()

    // 防止重复加载
    private val _isLoadingMore = MutableStateFlow(false)
    val isLoadingMore: StateFlow<Boolean> = _isLoadingMore.asStateFlow()

    // 每页数据大小
    private val pageSize = 2000
    /**
     * Last page that loaded successfully; loadMore requests the page after it.
     */
    private var currentPage = 1

    // 是否还有更多数据
    private val _hasNextPage = MutableStateFlow(true)
    val hasNextPage: StateFlow<Boolean> = _hasNextPage.asStateFlow()

    // 当前分组ID
    private var recordGroupId: String = ""
    /**
     * An empty id means create mode: nothing is loaded, and publishing sends an empty id.
     */
    private var recordBoxId: String = ""

    // UI状态定义
    sealed class UiState {
        object Loading : UiState()
        object Success : UiState()
        data class Error(val message: String) : UiState()
        object PubSuccess : UiState()
    }

    /**
     * A non-empty id resets hasNextPage and loads page one as an initial load, which replaces the
     * current list.
     */
    fun setupData(boxId: String) {
        this.recordBoxId = boxId
        if (recordBoxId.isNotEmpty()) {
            _hasNextPage.value = true
            launch { loadData(true, 1) }
        } else {
            _uiState.value = UiState.Success
        }
    }

    /**
     * 统一的数据加载方法
     * @param isInitialLoad 是否为初次加载
     * @param page 页码
     */
    private suspend fun loadData(isInitialLoad: Boolean, page: Int) {
        loadEditData(isInitialLoad, page)
    }

    /**
     * An initial load drives uiState through Loading to Success or Error. A later load only
     * toggles isLoadingMore and logs failures, so the existing list and state stay as they were.
     * The early return on a bad response still passes through finally.
     */
    private suspend fun loadEditData(isInitialLoad: Boolean, page: Int) {
        try {
            if (isInitialLoad) {
                _uiState.value = UiState.Loading
            } else {
                _isLoadingMore.value = true
            }
            val response = legoApi.getRecordReleasePage(recordBoxId, page, pageSize)

            if (!response.isSuccess() || response.data == null) {
                if (isInitialLoad) {
                    _uiState.value = UiState.Error(appCtx.getString(R.string.data_error))
                } else {
                    DynaLog.w("加载更多失败")
                }
                return
            }

            // 更新数据
            val pageData: RecordBoxReleasePageData? = response.data

            // Title, description and group name are applied only from page one, and only when the
            // title is non-empty; an empty title leaves all three unchanged.
            if (page == 1) {
                pageData?.metadata?.title?.properTitle?.takeIf { it.isNotEmpty() }
                    ?.let { title ->
                        _titleState.value = _titleState.value.copy(
                            title.trim(),
                            pageData?.metadata?.description?.trim() ?: "",
                            pageData?.groupName?.trim() ?: ""
                        )
                        _titleTextChange.value = _titleState.value
                    }
            }
            val items = pageData?.items ?: emptyList()
            val newRecordItems = items.map {
                toRecordBoxEditableItem(it)
            }

            // 应用内数据合并
            val updatedItems = if (isInitialLoad) {
                // 初次加载，直接使用新数据
                newRecordItems
            } else {
                // 追加数据，合并当前列表和新数据
                _groupRecordItems.value + newRecordItems
            }

            // 更新应用内数据
            _groupRecordItems.value = updatedItems

            // 更新分页状态
            val hasNext = newRecordItems.size >= pageSize
            _hasNextPage.value = hasNext
            currentPage = page

            // 设置成功状态
            _uiState.value = UiState.Success
            // The limit warning appears only once paging has ended and the total list is over 100.
            if (!hasNext && _groupRecordItems.value.size > 100) {
                DynaToast.show("最多只能选择100张唱片哦~")
            }
            // The snapshot is taken after the list is stored, so hasChanged is false right after a
            // load.
            oldChangeTag = makeChangeTag()
        } catch (e: Exception) {
            DynaLog.e("加载更多异常", e)
            if (isInitialLoad) {
                _uiState.value = UiState.Error(appCtx.getString(R.string.data_error))
            }
        } finally {
            if (!isInitialLoad) {
                _isLoadingMore.value = false
            }
        }
    }

    /**
     * After a publish succeeds, nothing counts as changed. In edit mode the current hash is
     * compared with the snapshot. In create mode, any name, description or record counts as a
     * change.
     */
    fun hasChanged(): Boolean {
        if (_uiState.value == UiState.PubSuccess) {
            return false
        }
        if (recordBoxId.isNotEmpty()) {
            return makeChangeTag() != oldChangeTag
        } else {
            return _titleState.value.collectionName.length > 0
                    || _titleState.value.collectionDescription.length > 0
                    || _groupRecordItems.value.isNotEmpty()
        }
    }

    /**
     * Skips the request while a load is running, when no page is left, or in create mode.
     */
    fun loadMore() {
        if (_isLoadingMore.value || !_hasNextPage.value || recordBoxId.isEmpty()) return
        launch { loadData(false, currentPage + 1) }
    }

    /**
     * Signals a load when the index is within 15 of the end. With 40 items, index 25 returns true
     * and index 24 returns false. It does not check recordBoxId; loadMore does.
     */
    fun shouldLoadMore(index: Int): Boolean {
        val totalItems = groupRecordItems.value.size
        return !_isLoadingMore.value &&
                _hasNextPage.value &&
                index >= totalItems - 15 // 提前15项开始加载
    }

    fun reload() {
        if (recordBoxId.isNotEmpty()) {
            _hasNextPage.value = true
            launch { loadData(true, 1) }
        }
    }

    // 更新合集名称
    fun updateCollectionName(value: String) {
        // The value is stored trimmed, so surrounding whitespace never reaches the change hash or
        // the publish request.
        _titleState.value =
            _titleState.value.copy(collectionName = value.trim())
    }

    // 更新合集描述
    fun updateCollectionDescription(value: String) {
        _titleState.value =
            _titleState.value.copy(collectionDescription = value.trim())
    }

    /**
     * The note is written onto the passed entity before the lookup by entityId, so the entity
     * keeps the new note even when it is not in the list.
     */
    fun updateRecord(updatedRecord: RecordEntity, value: String) {
        updatedRecord.taodieDes = value.trim()
        val index = _groupRecordItems.value.indexOfFirst { it.entityId == updatedRecord.entityId }

        if (index != -1) {
            val updatedList = _groupRecordItems.value.toMutableList()
            updatedList[index] = updatedRecord
            _groupRecordItems.value = updatedList.toCollection(ArrayList())
        }
    }

    /**
     * Replaces the list as given, keeping its order and notes.
     */
    fun recordEditResult(records: List<RecordEntity>) {
        _groupRecordItems.value = records
    }

    /**
     * Picked records that were already in the list keep their earlier note, matched by entityId;
     * new picks keep the note they arrived with.
     */
    fun recordPickerResult(records: List<RecordEntity>) {
        val oldList = _groupRecordItems.value
        for (item in records) {
            val old = oldList.firstOrNull { it.entityId == item.entityId }
            if (old != null) {
                item.taodieDes = old.taodieDes
            }
        }
        _groupRecordItems.value = records
    }

    fun trackBtnClick(buttonName: String) {
        DynaAnalyticsUtils.trackClickAction(
            AnalyticsCardInfoProperty.default,
            AnalyticsPageInfoProperty("淘碟箱编辑页"),
            AnalyticsContentInfoProperty.default,
            AnalyticsClickType.ButtonClick,
            buttonName
        )
    }

    /**
     * 发布收藏
     */
    fun publishCollection(context: Context) {
        // 点击按钮
        DynaAnalyticsUtils.trackClickAction(
            AnalyticsCardInfoProperty.default,
            AnalyticsPageInfoProperty("淘碟箱编辑页"),
            AnalyticsContentInfoProperty.default,
            AnalyticsClickType.ButtonClick,
            "发布按钮"
        )
        launch {
            publishBox(context)
        }

    }

    /**
     * Shows the activity's loading indicator when the context is a BaseActivity, and hides it on
     * every path before any toast.
     */
    private suspend fun publishBox(context: Context) {
        try {
            (context as? BaseActivity)?.showLoading()
            val authCookie = AccountSessionProvider.accountSessionSnapshot.authCookie
            val name = _titleState.value.collectionName.formatInputBlank()
            val description = _titleState.value.collectionDescription.formatInputBlank()
            // A record with no note is sent with an empty string.
            val records = groupRecordItems.value.map {
                RecordBoxUpdateItem(it.entityId, it.taodieDes?.formatInputBlank() ?: "")
            }
            var entity = RecordBoxUpdateEntity(authCookie, recordBoxId, name, description, records)
            // The auth cookie is left out of the log
            DynaLog.i("messag667e recordBoxId=$recordBoxId, name=$name, description=$description, items=$records")
            val response = legoApi.recordBoxPublish(entity)
            // A successful publish notifies RefreshPublishHelper first, then branches on create
            // versus update.
            if (response.isSuccess()) {
                RefreshPublishHelper.onMineBoxStatusChanged()
                // Update mode: the delayed toast is shown while the activity finishes, and the
                // Mine tab is asked to refresh this box with a current timestamp.
                if (recordBoxId.isNotEmpty()) {
                    (context as? BaseActivity)?.hideLoading()
                    var msg = "更新成功"
                    if (!response.data?.toastMessage.isNullOrEmpty()) {
                        msg = "更新成功，" + (response.data?.toastMessage ?: "")
                    }
                    DynaToast.showDelayed(msg, 200L)
                    (context as? BaseActivity)?.finish()
                    CrateDiggingRefreshDataHelper.refreshMineTab(CrateDiggingRefreshDataHelper.RefreshData(System.currentTimeMillis(), recordBoxId, false))
                    return
                }
                // Create mode: the new id and covers are stored before PubSuccess is emitted, so
                // observers of that state can read them.
                pubRecordBoxId = response.data?.entityId
                pubCoverUrls =
                    response.data?.items?.filter { !it.isOffline() }?.take(4)?.map { it.cover ?: "" }
                (context as? BaseActivity)?.hideLoading()
                _uiState.value = UiState.PubSuccess
                if (!response.data?.toastMessage.isNullOrEmpty()) {
                    DynaToast.show(response.data?.toastMessage)
                }
            } else {
                (context as? BaseActivity)?.hideLoading()
                // For this one response code the server's message is shown; any other failure
                // shows the generic retry toast.
                if (response.code == "B50033")
                    DynaToast.show(response.message)
                else
                    DynaToast.show("发布失败，请重试")

            }
        } catch (e: Exception) {
            (context as? BaseActivity)?.hideLoading()
            DynaToast.show("发布失败，请重试")
            DynaLog.e("发布唱片箱异常", e)
        }
    }
}

/**
 * A loaded record as an editable row: its server recommendation becomes the note the row edits.
 */
private fun toRecordBoxEditableItem(record: RecordEntity): RecordEntity =
    record.apply { taodieDes = recommendDescription }
