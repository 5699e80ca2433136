/*
 * Loads the record wall's sticker data for the page owner described by a MineViewModel and
 * publishes each result in its own StateFlow: the summary, the received stickers, the gift panel
 * and the sticker senders. It also toggles the wall's edit mode through LiveData and sends gifts
 * and wall edits. Each loader has a busy flag that is set when a Loading result arrives and
 * cleared on Success or Error, so a repeat call made during that window returns early. A
 * successful giftSticker starts refreshStickerSummary, loadReceivedStickers and loadGiftPanel so
 * that all three views match the new gift. Every request targets the uid from apiTargetUid, which
 * is null on the user's own page.
 */
package com.solnodex.symphony.mine.mine.recordwall

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.solnodex.common.base.BaseViewModel
import com.solnodex.infra.tool.extensions.ifEmpty
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.lib.network.model.ApiResult
import com.solnodex.symphony.common.account.session.AccountSessionProvider
import com.solnodex.symphony.common.data.solnodex.LegoApiService
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.CollectionRecordEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordWallSticker
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordWallStickerGiftPanel
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordWallStickerGiftRequest
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordWallStickerSender
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordWallStickerSummary
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordWallUpdateEntity
import com.solnodex.symphony.mine.mine.MineViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 记录墙视图模型
 * 管理记录墙的编辑状态以及贴纸相关数据流（贴纸汇总、收到的贴纸、赠送面板、赠送者列表）
 * */
class RecordWallViewModel @Inject constructor(
    private val legoApi: LegoApiService,
) : BaseViewModel() {

    /**
     * These busy flags become true only when the launched coroutine collects a Loading result, not
     * when the method is called, and they are touched only from the collect blocks in
     * viewModelScope.
     */
    private var isStickerSummaryRequesting = false
    private var isReceivedStickersRequesting = false
    private var isGiftPanelRequesting = false
    private var isStickerSendersRequesting = false

    /**
     * Starts false, is flipped by toggleEditMode and goes back to false after updateWallRecords
     * succeeds.
     */
    private val _editMode = MutableLiveData<Boolean>(false)
    val editMode: LiveData<Boolean> = _editMode

    /**
     * Null until the first successful refresh, and null again after any failed refresh.
     */
    private val _stickerSummaryStateFlow = MutableStateFlow<RecordWallStickerSummary?>(null)
    val stickerSummaryStateFlow: StateFlow<RecordWallStickerSummary?> =
        _stickerSummaryStateFlow.asStateFlow()

    /**
     * Empty until loadReceivedStickers succeeds; a null server list is also stored as empty.
     */
    private val _receivedStickersStateFlow = MutableStateFlow<List<RecordWallSticker>>(emptyList())
    val receivedStickersStateFlow: StateFlow<List<RecordWallSticker>> =
        _receivedStickersStateFlow.asStateFlow()

    private val _giftPanelStateFlow = MutableStateFlow<RecordWallStickerGiftPanel?>(null)
    val giftPanelStateFlow: StateFlow<RecordWallStickerGiftPanel?> =
        _giftPanelStateFlow.asStateFlow()

    private val _stickerSendersStateFlow = MutableStateFlow<List<RecordWallStickerSender>>(emptyList())
    val stickerSendersStateFlow: StateFlow<List<RecordWallStickerSender>> =
        _stickerSendersStateFlow.asStateFlow()

    /**
     * Fetches the gift panel, passing defaultStickerId through to the request; onComplete runs
     * only on success, so on error the caller gets just a toast and no callback.
     */
    fun loadGiftPanel(
        mineViewModel: MineViewModel,
        defaultStickerId: Long? = null,
        onComplete: (RecordWallStickerGiftPanel?) -> Unit = {},
    ) {
        if (isGiftPanelRequesting) return

        viewModelScope.launch {
            DynaNetworkClient.safeApiCall({
                legoApi.getRecordWallStickerGiftPanel(
                    uid = mineViewModel.apiTargetUid(),
                    defaultStickerId = defaultStickerId,
                )
            }).collect { result ->
                when (result) {
                    is ApiResult.Success -> {
                        val data = result.data
                        // The flow is updated before onComplete runs, so collectors and the
                        // callback see the same panel.
                        _giftPanelStateFlow.value = data
                        isGiftPanelRequesting = false
                        onComplete(data)
                    }
                    is ApiResult.Error -> {
                        isGiftPanelRequesting = false
                        DynaToast.show(result.exception.message.ifEmpty("网络错误，请稍后再试"))
                    }
                    is ApiResult.Loading -> {
                        isGiftPanelRequesting = true
                    }
                }
            }
        }
    }

    /**
     * The list replaces the previous value instead of merging with it; a call made while a request
     * is in flight is dropped without invoking onComplete.
     */
    fun loadReceivedStickers(
        mineViewModel: MineViewModel,
        onComplete: (List<RecordWallSticker>) -> Unit = {},
    ) {
        if (isReceivedStickersRequesting) return

        viewModelScope.launch {
            DynaNetworkClient.safeApiCall({
                legoApi.getRecordWallStickerList(mineViewModel.apiTargetUid())
            }).collect { result ->
                when (result) {
                    is ApiResult.Success -> {
                        // orEmpty turns a null body into an empty list, and toList builds a new
                        // List for the flow.
                        val data = result.data.orEmpty().toList()
                        _receivedStickersStateFlow.value = data
                        isReceivedStickersRequesting = false
                        onComplete(data)
                    }
                    is ApiResult.Error -> {
                        isReceivedStickersRequesting = false
                        DynaToast.show(result.exception.message.ifEmpty("网络错误，请稍后再试"))
                    }
                    is ApiResult.Loading -> {
                        isReceivedStickersRequesting = true
                    }
                }
            }
        }
    }

    /**
     * Unlike the other loaders, this one calls onError when it is already busy, so the caller
     * learns the request was skipped. The flow holds only the page just loaded, so a caller that
     * needs several pages must collect them through onComplete.
     */
    fun loadStickerSenders(
        mineViewModel: MineViewModel,
        stickerId: Long,
        pageNo: Int = 1,
        pageSize: Int = 30,
        onComplete: (List<RecordWallStickerSender>) -> Unit = {},
        onError: () -> Unit = {},
    ) {
        if (isStickerSendersRequesting) {
            onError()
            return
        }

        viewModelScope.launch {
            DynaNetworkClient.safeApiCall({
                legoApi.getRecordWallStickerSenders(
                    uid = mineViewModel.apiTargetUid(),
                    stickerId = stickerId,
                    pageNo = pageNo,
                    pageSize = pageSize,
                )
            }).collect { result ->
                when (result) {
                    is ApiResult.Success -> {
                        // Items with a null creator are dropped, so a full page can return fewer
                        // entries than pageSize; for example, 30 items with 2 missing creators
                        // yield 28 senders.
                        val data = result.data.orEmpty().mapNotNull { item ->
                            val creator = item.creator ?: return@mapNotNull null
                            RecordWallStickerSender(
                                uid = creator.id,
                                nickname = creator.name,
                                avatar = creator.pic,
                                firstGiftAt = item.firstGiftAt,
                                action = creator.action,
                                wearBadges = creator.wearBadges,
                                storeOwnerStatus = creator.storeOwnerStatus,
                            )
                        }
                        _stickerSendersStateFlow.value = data
                        isStickerSendersRequesting = false
                        onComplete(data)
                    }
                    is ApiResult.Error -> {
                        isStickerSendersRequesting = false
                        DynaToast.show(result.exception.message.ifEmpty("网络错误，请稍后再试"))
                        // onError runs after the toast and after the flag is cleared, so a retry
                        // from the callback is not blocked.
                        onError()
                    }
                    is ApiResult.Loading -> {
                        isStickerSendersRequesting = true
                    }
                }
            }
        }
    }

    /**
     * This method has no busy flag, so each call sends its own gift request; stickerId is sent as
     * a one-element list.
     */
    fun giftSticker(
        mineViewModel: MineViewModel,
        stickerId: Long,
        onSuccess: () -> Unit,
    ) {
        viewModelScope.launch {
            DynaNetworkClient.safeApiCall({
                legoApi.giftRecordWallSticker(
                    RecordWallStickerGiftRequest(
                        authCookie = authCookie(),
                        uid = mineViewModel.apiTargetUid(),
                        stickerIds = listOf(stickerId),
                    )
                )
            }).collect { result ->
                when (result) {
                    is ApiResult.Success -> {
                        // These three calls only start their own coroutines, and each is skipped
                        // if already in flight, so onSuccess does not wait for the refreshed data.
                        refreshStickerSummary(mineViewModel)
                        loadReceivedStickers(mineViewModel)
                        loadGiftPanel(mineViewModel)
                        onSuccess()
                    }
                    is ApiResult.Error -> {
                        // The compliance code gets its own message; every other failure shows the
                        // generic gift-failed text instead of the server message.
                        if (result.exception.code == CODE_NO_COMPLIANCE_PUBLISH) {
                            DynaToast.show("你的账号存在不符合社区规范行为，暂时无法使用。")
                        } else {
                            DynaToast.show("赠送失败，请稍后再试")
                        }
                        // For an offline or missing sticker the panel and received list are
                        // reloaded so the rejected sticker's stale entry is replaced; onSuccess is
                        // not called on any error.
                        if (result.exception.code == CODE_STICKER_OFFLINE ||
                            result.exception.code == CODE_STICKER_NOT_EXIST
                        ) {
                            loadGiftPanel(mineViewModel)
                            loadReceivedStickers(mineViewModel)
                        }
                    }
                    is ApiResult.Loading -> Unit
                }
            }
        }
    }

    /**
     * Failures here show no toast; the summary is simply cleared so the UI does not keep showing
     * old counts.
     */
    fun refreshStickerSummary(mineViewModel: MineViewModel) {
        if (isStickerSummaryRequesting) return

        viewModelScope.launch {
            DynaNetworkClient.safeApiCall({
                legoApi.getRecordWallStickerSummary(mineViewModel.apiTargetUid())
            }).collect { result ->
                when (result) {
                    is ApiResult.Success -> {
                        _stickerSummaryStateFlow.value = result.data
                        isStickerSummaryRequesting = false
                    }
                    is ApiResult.Error -> {
                        _stickerSummaryStateFlow.value = null
                        isStickerSummaryRequesting = false
                    }
                    is ApiResult.Loading -> {
                        isStickerSummaryRequesting = true
                    }
                }
            }
        }
    }

    fun toggleEditMode() {
        // An unset value counts as false, so the first toggle always enters edit mode.
        _editMode.value = !(_editMode.value ?: false)
    }

    /**
     * Sends the full record list as the new wall layout; on success the owner's collection list is
     * reloaded and edit mode ends, and on failure edit mode stays on so the edits can be retried.
     */
    fun updateWallRecords(
        records: List<CollectionRecordEntity>,
        mineViewModel: MineViewModel,
    ) {
        viewModelScope.launch {
            DynaNetworkClient.safeApiCall({
                // The cookie is read inside the request lambda, so it is the session value at send
                // time.
                val cookie = AccountSessionProvider.accountSessionSnapshot.authCookie
                val updateEntity = RecordWallUpdateEntity(cookie, records)
                legoApi.updateRecordWall(updateEntity)
            }).collect { result ->
                when (result) {
                    is ApiResult.Success -> {
                        mineViewModel.refreshRecordsCollectionList()
                        _editMode.value = false
                    }
                    is ApiResult.Error -> DynaToast.show(
                        result.exception.message.ifEmpty("修改失败"),
                    )
                    is ApiResult.Loading -> Unit
                }
            }
        }
    }

    private fun authCookie(): String {
        // Reads the current session snapshot on every call rather than caching the cookie.
        return AccountSessionProvider.accountSessionSnapshot.authCookie
    }

    // The own page is queried without a target uid
    private fun MineViewModel.apiTargetUid(): Long? {
        // A pageUid that does not parse as a Long, such as "abc", also gives null, so the request
        // carries no uid, as on the own page; "123" gives 123.
        return if (isMyself) null else pageUid.toLongOrNull()
    }

    /**
     * Server error codes that giftSticker compares against exception.code to choose its message
     * and its reloads.
     */
    companion object {
        private const val CODE_STICKER_OFFLINE = "B17020"
        private const val CODE_STICKER_NOT_EXIST = "B17019"
        private const val CODE_NO_COMPLIANCE_PUBLISH = "B10005"
    }
}
