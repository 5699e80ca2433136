/*
 * Holds a profile page's state as StateFlows that screens collect, and fills them with network
 * calls launched in viewModelScope. setup(uid) is the entry point: it sets pageUid, which every
 * loader reads when it starts, and the refresh methods reuse the same loaders. Each loader keeps
 * the uid it started with and drops replies once pageUid has moved on, so a late reply cannot land
 * on another user's page. The profile, the collection and the want list load one after another in
 * one coroutine, while the message count and the mall entry load on their own.
 */
package com.solnodex.symphony.mine.mine

import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.solnodex.common.base.BaseViewModel
import com.solnodex.component.mall.api.IMallService
import com.solnodex.component.mall.api.data.MallEntryState
import com.solnodex.infra.log.DynaLog
import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.lib.network.model.ApiResult
import com.solnodex.symphony.common.account.profile.AccountProfileProvider
import com.solnodex.symphony.common.data.solnodex.DynaCommunityApi
import com.solnodex.symphony.common.data.solnodex.DynaUserApi
import com.solnodex.symphony.common.data.solnodex.LegoApiService
import com.solnodex.symphony.common.data.solnodex.MelodexApi
import com.solnodex.symphony.common.data.solnodex.bean.NoteUserInfo
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.CollectionRecordEntity
import com.solnodex.symphony.common.data.solnodex.bean.my.bean.MyMusicBeanBase
import com.therouter.TheRouter
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * State of the mine tab and of another user's profile page (MineFragment, the record wall and the
 * home play-history strip share it through the activity).
 */
class MineViewModel @Inject constructor(
    private val legoApi: LegoApiService,
    private val userApi: DynaUserApi,
    private val communityApi: DynaCommunityApi,
    private val melodexApi: MelodexApi,
    private val playHistoryPagingSourceFactory: MinePlayHistoryPagingSource.Factory,
) : BaseViewModel() {

    /**
     * Only setup moves this state; the refresh methods leave it alone and report through their
     * onFinish callback instead.
     */
    enum class ViewState { Loading, Success, Error }

    /**
     * A horizontal record list with the total the server reports (the list itself may be shorter).
     */
    data class RecordsListState(
        val recordCount: Int = 0,
        val data: List<CollectionRecordEntity> = emptyList(),
    )

    /**
     * A loaded mall shop entry with the owner and self flag it was loaded for.
     */
    data class MallProfileShopEntryState(
        val ownerUid: String,
        val isSelf: Boolean,
        val entry: MallEntryState,
    )

    /**
     * The uid of the page; the signed-in account's own uid on the mine tab.
     */
    var pageUid: String = ""
        private set

    /**
     * False while pageUid is empty, so a signed-out empty account id never counts as a match. It
     * is compared on each read rather than stored.
     */
    val isMyself: Boolean
        get() = pageUid.isNotEmpty() && pageUid == AccountProfileProvider.userIdString

    var isMineTab: Boolean = false
        private set

    var showsOwnerStickerEntry: Boolean = false
        private set

    var onTowLevel: Boolean = false
        private set

    private val _uiStateFlow = MutableStateFlow(ViewState.Loading)
    val uiStateFlow: StateFlow<ViewState> = _uiStateFlow.asStateFlow()

    private val _userInfoStateFlow = MutableStateFlow(NoteUserInfo())
    val userInfoStateFlow: StateFlow<NoteUserInfo> = _userInfoStateFlow.asStateFlow()

    private val _recordsWallStateFlow = MutableStateFlow<List<CollectionRecordEntity>>(emptyList())
    val recordsWallStateFlow: StateFlow<List<CollectionRecordEntity>> = _recordsWallStateFlow.asStateFlow()

    /**
     * Separates a wall that has not loaded yet from one the server returned empty. It turns true
     * only on a collection reply that was fetched with the wall.
     */
    private val _recordsWallLoadedStateFlow = MutableStateFlow(false)
    val recordsWallLoadedStateFlow: StateFlow<Boolean> = _recordsWallLoadedStateFlow.asStateFlow()

    private val _recordsCollectionStateFlow = MutableStateFlow(RecordsListState())
    val recordsCollectionStateFlow: StateFlow<RecordsListState> = _recordsCollectionStateFlow.asStateFlow()

    private val _recordsWantListStateFlow = MutableStateFlow(RecordsListState())
    val recordsWantListStateFlow: StateFlow<RecordsListState> = _recordsWantListStateFlow.asStateFlow()

    private val _messageHasUnreadCountFlow = MutableStateFlow(0)
    val messageHasUnreadCountFlow: StateFlow<Int> = _messageHasUnreadCountFlow.asStateFlow()

    /**
     * Null means there is no entry to show. It is cleared on a page change and when the owner uid
     * is missing.
     */
    private val _mallProfileShopEntryStateFlow = MutableStateFlow<MallProfileShopEntryState?>(null)
    val mallProfileShopEntryStateFlow: StateFlow<MallProfileShopEntryState?> =
        _mallProfileShopEntryStateFlow.asStateFlow()

    /**
     * Recent play history on the home page: one page of at most PLAY_HISTORY_LIMIT items.
     */
    val dataFlow: Flow<PagingData<MyMusicBeanBase>> = Pager(PagingConfig(pageSize = PLAY_HISTORY_LIMIT)) {
        // A new paging source is created for each Pager generation, capped at PLAY_HISTORY_LIMIT.
        // cachedIn shares the loaded pages across collectors until the view model is cleared.
        playHistoryPagingSourceFactory.create(PLAY_HISTORY_LIMIT)
    }.flow.cachedIn(viewModelScope)

    fun setMineTab(isMineTab: Boolean) {
        this.isMineTab = isMineTab
    }

    fun setShowsOwnerStickerEntry(show: Boolean) {
        showsOwnerStickerEntry = show
    }

    fun setOnTowLevel(onTowLevel: Boolean) {
        this.onTowLevel = onTowLevel
    }

    /**
     * Loads the page of uid from scratch: profile, record lists and, on one's own page, the
     * message count. A different uid first clears what the previous page showed.
     */
    fun setup(uid: String) {
        // For the same uid, the old values stay on screen while they reload. A new uid blanks them
        // first, so the previous user's profile, records and shop entry never show on the new
        // page.
        if (uid != pageUid) {
            _userInfoStateFlow.value = NoteUserInfo()
            _recordsWallStateFlow.value = emptyList()
            _recordsWallLoadedStateFlow.value = false
            _recordsCollectionStateFlow.value = RecordsListState()
            _recordsWantListStateFlow.value = RecordsListState()
            _mallProfileShopEntryStateFlow.value = null
        }
        pageUid = uid
        // This is reset on every setup call, even when the uid is unchanged.
        _uiStateFlow.value = ViewState.Loading
        loadPage(withRecordsWall = true) { isSuccess ->
            _uiStateFlow.value = if (isSuccess) ViewState.Success else ViewState.Error
        }
        // isMyself reads pageUid, so this must run after pageUid is set above. The unread count is
        // fetched only for one's own page.
        if (isMyself) fetchMessageUnread()
    }

    /**
     * Unlike setup, this keeps the shown data and uiStateFlow as they are; the caller learns the
     * outcome only through onFinish.
     */
    fun refreshMineTabPage(onFinish: (Boolean) -> Unit) {
        fetchMessageUnread()
        loadPage(withRecordsWall = true, onFinish = onFinish)
    }

    fun refreshUserProfilePageWithoutRecordsWall(onFinish: (Boolean) -> Unit) {
        loadPage(withRecordsWall = false, onFinish = onFinish)
    }

    /**
     * The page counts as loaded when the profile loaded; the record lists fail on their own.
     */
    private fun loadPage(withRecordsWall: Boolean, onFinish: (Boolean) -> Unit) {
        viewModelScope.launch {
            val isSuccess = loadUserInfo()
            loadRecordsCollection(withRecordsWall)
            loadRecordsWantList()
            // Runs only after all three loaders have ended, whatever the record calls returned.
            onFinish(isSuccess)
        }
    }

    fun fetchUserInfo() {
        viewModelScope.launch { loadUserInfo() }
    }

    fun refreshRecordsCollectionList() {
        viewModelScope.launch { loadRecordsCollection(withRecordsWall = true) }
    }

    fun fetchMessageUnread() {
        viewModelScope.launch {
            DynaNetworkClient.safeApiCall({ communityApi.messageUnreadCount() }).collect { result ->
                if (result is ApiResult.Success) {
                    // Adds up the per-item counts, with a null count adding 0. For example, counts
                    // 3, null and 2 give 5, and a null list gives 0. A failed call keeps the
                    // previous value.
                    _messageHasUnreadCountFlow.value = result.data.orEmpty().sumOf { it.count ?: 0 }
                }
            }
        }
    }

    /**
     * A null owner (not signed in, no page uid) clears the entry.
     */
    fun loadMallProfileShopEntry(ownerUid: String?, isSelf: Boolean) {
        if (ownerUid.isNullOrEmpty()) {
            _mallProfileShopEntryStateFlow.value = null
            return
        }
        // Without a registered mall service, the current entry is left unchanged.
        val service = TheRouter.get(IMallService::class.java) ?: return
        viewModelScope.launch {
            val entry = try {
                service.loadProfileShopEntry(ownerUid, isSelf)
            } catch (e: Exception) {
                // A failed load is logged and leaves the previous entry in place.
                DynaLog.e("MineViewModel: 商城入口加载失败", e)
                return@launch
            }
            // The owner and the flag are stored with the entry, so a collector can tell which page
            // it was loaded for.
            _mallProfileShopEntryStateFlow.value = MallProfileShopEntryState(ownerUid, isSelf, entry)
        }
    }

    private suspend fun loadUserInfo(): Boolean {
        // Captured once, so the request and the staleness check below use the same uid even if
        // setup changes pageUid meanwhile.
        val uid = pageUid
        // With no page uid nothing is requested, and the load counts as failed, so setup reports
        // Error.
        if (uid.isEmpty()) return false
        var isSuccess = false
        DynaNetworkClient.safeApiCall({ userApi.getCreatorUserInfo(uid) }).collect { result ->
            when (result) {
                is ApiResult.Success -> {
                    // A reply for a page that was left meanwhile is dropped.
                    if (uid == pageUid) _userInfoStateFlow.value = result.data ?: NoteUserInfo()
                    // Counts as success even when the reply was dropped as stale or carried no
                    // data.
                    isSuccess = true
                }
                is ApiResult.Error -> DynaLog.e("MineViewModel: 用户信息加载失败 ${result.exception.message}")
                is ApiResult.Loading -> Unit
            }
        }
        return isSuccess
    }

    private suspend fun loadRecordsCollection(withRecordsWall: Boolean) {
        // Uses the same capture-and-compare as loadUserInfo; an empty uid skips the call.
        val uid = pageUid
        if (uid.isEmpty()) return
        DynaNetworkClient.safeApiCall({ legoApi.getUserRecordCollectionList(uid) }).collect { result ->
            if (result is ApiResult.Success && uid == pageUid) {
                val data = result.data
                val records = data?.records.orEmpty()
                // The server's total takes priority over the list size. For example, a total of 57
                // with 20 records shows 57, and a missing total with 20 records falls back to 20.
                _recordsCollectionStateFlow.value = RecordsListState(data?.total ?: records.size, records)
                // The profile-page refresh passes false, so the wall and its loaded flag stay as
                // they were.
                if (withRecordsWall) {
                    _recordsWallStateFlow.value = data?.walls.orEmpty()
                    _recordsWallLoadedStateFlow.value = true
                }
            }
        }
    }

    private suspend fun loadRecordsWantList() {
        val uid = pageUid
        if (uid.isEmpty()) return
        // Asks for a single request of RECORDS_PAGE_SIZE items, with 1 passed as the second
        // argument. The total shown can therefore exceed the list length.
        DynaNetworkClient.safeApiCall({ melodexApi.getWantList(uid, 1, RECORDS_PAGE_SIZE) }).collect { result ->
            if (result is ApiResult.Success && uid == pageUid) {
                val items = result.data?.items.orEmpty()
                // Uses the same total-or-size fallback as the collection list.
                _recordsWantListStateFlow.value = RecordsListState(result.data?.total ?: items.size, items)
            }
        }
    }

    companion object {
        /**
         * Serves as both the Pager's page size and the limit given to each paging source.
         */
        private const val PLAY_HISTORY_LIMIT = 10
        private const val RECORDS_PAGE_SIZE = 20
    }
}
