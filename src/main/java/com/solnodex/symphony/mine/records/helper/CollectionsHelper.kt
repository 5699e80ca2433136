package com.solnodex.symphony.mine.records.helper

import androidx.collection.SparseArrayCompat
import androidx.collection.set
import com.fenvevia.solnodex_app.music.bean.EchoInfo
import com.fenvevia.solnodex_app.music.player.MusicPlayManager
import com.solnodex.infra.tool.extensions.toUnmodifiableSet
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.R
import com.solnodex.symphony.audio.download.downloader.db.EchoDatabaseEntrypoint
import com.solnodex.symphony.audio.download.downloader.db.repository.EchoRepository
import com.solnodex.symphony.common.account.profile.AccountProfileProvider
import com.solnodex.symphony.common.data.DynaApiEntrypoint
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity
import com.solnodex.symphony.common.data.solnodex.bean.my.bean.FavouriteBean
import com.solnodex.symphony.common.data.network.requestAsync
import dagger.hilt.android.EntryPointAccessors
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import splitties.init.appCtx

object CollectionsHelper {
    /**
     * Both dependencies come from the Hilt application component when this object is first
     * touched, so it must not be accessed before the application context behind appCtx is
     * available.
     */
    private val legoApi = EntryPointAccessors.fromApplication(
        appCtx, DynaApiEntrypoint::class.java
    ).legoApi

    private val echoRepository = EntryPointAccessors.fromApplication(
        appCtx, EchoDatabaseEntrypoint::class.java
    ).getEchoRepository()

    /**
     * All network calls, database writes and the count aggregation run in this scope on the
     * Default dispatcher, so callbacks passed to addCollection and deleteCollection also run off
     * the main thread.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Default)

    /**
     * 支持的收藏音频类型列表
     */
    val collectionContentTypes = intArrayOf(
        105,
        113,
        128,
        10,
        12,
        21,
        20,
    )

    /**
     * 用于 UI 层监听收藏列表数据变化的共享流。
     * 当收藏或取消收藏操作成功后，将向该流发射事件，以驱动各列表的刷新逻辑。
     */
    private val _dataUpdateFlow = MutableSharedFlow<Long>()
    /**
     * With no replay or buffer, emit waits for active collectors, and values emitted while nobody
     * collects are lost. An echoId names the changed item, while notifyAllCollectionDataChanged
     * emits -1 instead of an id.
     */
    val dataUpdateFlow = _dataUpdateFlow.asSharedFlow()

    private val _boxFavoritesUpdateFlow = MutableSharedFlow<RecordBoxEntity>()
    val boxFavoritesUpdateFlow = _boxFavoritesUpdateFlow.asSharedFlow()

    /**
     * 收藏页面最近取消收藏的条目集合
     */
    private val _removedItemSet =
        ConcurrentHashMap.newKeySet<EchoInfo>()

    /**
     * Each change publishes a fresh unmodifiable copy, so collectors get a new value and never see
     * the concurrent set change under them.
     */
    private val _removedItemSetFlow = MutableStateFlow(_removedItemSet.toUnmodifiableSet())
    val removedItemSetFlow = _removedItemSetFlow.asStateFlow()

    /**
     * 离线记录盒提示状态流
     */
    private val _recordBoxOffline = MutableStateFlow<RecordBoxOffline?>(null)
    val recordBoxOffline = _recordBoxOffline.asStateFlow()

    /**
     * 业务收藏状态流
     */
    private val _collectionStateFlow = MutableStateFlow<BizStateBean?>(null)
    val collectionStateFlow = _collectionStateFlow.asStateFlow()

    /**
     * 收藏数量缓存表，按内容类型存放各自的计数流，默认值为 0
     */
    private val flows = SparseArrayCompat<MutableStateFlow<Int>>()

    /**
     * 初始化所有收藏类型的计数流，以 0 为初始值，并将各类型数量之和同步到总数流。
     */
    init {
        // Each listed type gets its own counter registered in flows, and combine emits the sum
        // whenever any counter changes. For example, 3 in one type and 2 in another give a total
        // of 5. Types outside collectionContentTypes never get a counter.
        combine(collectionContentTypes.map { contentType ->
            MutableStateFlow(0).also {
                flows[contentType] = it
            }
        }) {
            it.sum()
        }.onEach {
            _totalCountFlow.value = it
        }.launchIn(coroutineScope)
    }

    private val _totalCountFlow = MutableStateFlow(0)
    val totalCountFlow = _totalCountFlow.asStateFlow()

    /**
     * 生成收藏状态的缓存键
     */
    private fun getEchoKey(contentType: Int, echoId: Long) = "$contentType-$echoId"

    /**
     * 标记 Echo 的状态变更。
     *
     * 该方法会根据传入的 [isAdd] 标志更新内存中的全局计数，并同步更新对应的单个 Echo 状态流。
     *
     * @param contentType 内容类型。
     * @param echoId 唯一标识。
     * @param isAdd true 表示作为“新增收藏”处理，false 表示作为“取消收藏”处理。
     */
    private fun markEchoStatusChanged(contentType: Int, echoId: Long, isAdd: Boolean) {
        // 1. 更新内存中的总数业务逻辑
        updateCountDiff(contentType, if (isAdd) 1 else -1)

        // 2. 更新单个 Echo 的 Flow 状态（不触发数据库写入）
        updateCollectionStatus(contentType, echoId, isAdd, syncToDb = false)

        // The removed set holds items unfavourited on the collection page, and favouriting again
        // drops the entry. The flow is republished only when the set actually changed, so adding
        // an item that is already there emits nothing new.
        if (isAdd) {
            if (_removedItemSet.removeIf {
                    it.contentType == contentType && it.echoId == echoId
                }) {
                _removedItemSetFlow.value = _removedItemSet.toUnmodifiableSet()
            }
        } else {
            if (_removedItemSet.add(EchoInfo(contentType, echoId))) {
                _removedItemSetFlow.value = _removedItemSet.toUnmodifiableSet()
            }
        }
    }

    /**
     * 执行收藏操作。
     * @param contentType 内容类型。
     * @param echoId 唯一标识。
     * @param successCallback 成功回调，在 [markEchoStatusChanged] 之前执行。
     */
    fun addCollection(
        contentType: Int, echoId: Long, successCallback: (() -> Unit)? = null
    ) {
        coroutineScope.launch {
            // A request exception shows a network error. The callback does not run and no local
            // state changes.
            val rsp = try {
                legoApi.uploadCollectionMusic(echoId, contentType)
            } catch (e: Exception) {
                e.printStackTrace()
                DynaToast.show(R.string.net_error)
                return@launch
            }

            // A response that is not successful ends here with no toast, no callback and no local
            // change.
            if (rsp.isSuccess()) {
                successCallback?.invoke()
                markEchoStatusChanged(contentType, echoId, true)
            }
        }
    }

    /**
     * 执行取消收藏操作。
     * @param contentType 内容类型。
     * @param echoId 唯一标识。
     * @param successCallback 成功回调，在 [markEchoStatusChanged] 之前执行。
     */
    fun deleteCollection(
        contentType: Int, echoId: Long, successCallback: (() -> Unit)? = null
    ) {
        coroutineScope.launch {
            val rsp = try {
                legoApi.cancelCollectionMusic(echoId, contentType)
            } catch (e: Exception) {
                e.printStackTrace()
                DynaToast.show(R.string.net_error)
                return@launch
            }

            // As with adding, an unsuccessful response leaves local state unchanged and shows
            // nothing.
            if (rsp.isSuccess()) {
                successCallback?.invoke()
                markEchoStatusChanged(contentType, echoId, false)
            }
        }
    }

    /**
     * 清除所有收藏状态、计数和删除记录，通常用于用户登出时。
     */
    fun clearAllStatus() {
        // Removes the per-item status flows from the map. Collectors already holding one keep its
        // last value, while later calls to getCollectionStatusFlow create new flows starting at
        // false.
        collectionStatusMap.clear()
        _removedItemSet.clear()
        _removedItemSetFlow.value = emptySet()
        collectionContentTypes.forEach {
            // Counters are reset in place rather than replaced, so flows already handed out by
            // getCountFlow stay connected.
            flows[it]?.value = 0
        }
        _totalCountFlow.value = 0
    }

    /**
     * 获取指定内容类型的收藏数量流
     */
    fun getCountFlow(contentType: Int): StateFlow<Int> =
        (flows[contentType] ?: MutableStateFlow(0)).asStateFlow()

    /**
     * 通知某种 contentType 的所有收藏状态发生变化
     */
    fun notifyAllCollectionDataChanged(contentType: Int) {
        // Only removed-set entries of this type are dropped, and the -1 on dataUpdateFlow is
        // emitted instead of a single echoId.
        if (_removedItemSet.removeIf {
                it.contentType == contentType
            }) {
            _removedItemSetFlow.value = _removedItemSet.toUnmodifiableSet()
        }
        coroutineScope.launch {
            _dataUpdateFlow.emit(-1)
        }
    }

    /**
     * 切换单个条目的收藏状态，并自动处理：
     * 1. 接口请求事务
     * 2. 状态流分发刷新
     * 3. 数据流更新
     * 4. 错误提示
     */
    fun toggleItemCollectionState(bean: EpisodesBean) {
        val contentType = bean.contentType
        val echoId = bean.echoId
        // The state is read before the request, so an item never seen before counts as not
        // collected and the toggle issues an add. This captured value decides both the request and
        // the state applied afterwards.
        val isInCollection = getCollectionStatusFlow(contentType, echoId).value

        coroutineScope.requestAsync {
            if (isInCollection) {
                legoApi.cancelCollectionMusic(echoId, contentType)
            } else {
                legoApi.uploadCollectionMusic(echoId, contentType)
            }
        }.onSuccess {
            // Applies the opposite of the captured state by updating counts, the status flow and
            // the removed set. It then rewrites the bean's favourite as 1 or 0 and emits this
            // echoId on dataUpdateFlow.
            markEchoStatusChanged(contentType, echoId, !isInCollection)
            bean.favourite = FavouriteBean(if (!isInCollection) 1 else 0)
            _dataUpdateFlow.emit(echoId)
        }.onError { error ->
            if (error?.code != "B10002") {
                DynaToast.show(R.string.net_error)
            } else {
                // 错误码 B10002 按操作成功处理，同步本地状态
                markEchoStatusChanged(contentType, echoId, !isInCollection)
                bean.favourite = FavouriteBean(if (!isInCollection) 1 else 0)
                _dataUpdateFlow.emit(echoId)
            }
        }
    }

    suspend fun updateBoxFavorites(entity: RecordBoxEntity) {
        // Suspends until current collectors of boxFavoritesUpdateFlow take the entity, since that
        // flow has no buffer.
        _boxFavoritesUpdateFlow.emit(entity)
    }

    /**
     * 更新收藏状态
     */
    fun updateCollectionState(bizStateBean: BizStateBean) {
        _collectionStateFlow.value = bizStateBean
    }

    /**
     * 将收藏状态的缓存表缓存起来
     */
    private val collectionStatusMap =
        ConcurrentHashMap<String, MutableStateFlow<Boolean>>()

    /**
     * 获取指定 Echo 内容的收藏状态获取流。
     *
     * 如果缓存表中不存在对应键的流，会初始化并放入缓存。
     *
     * @param contentType 内容类型。
     * @param echoId 唯一标识。
     */
    fun getCollectionStatusFlow(contentType: Int, echoId: Long): StateFlow<Boolean> {
        // Kotlin's getOrPut on a ConcurrentMap uses putIfAbsent, so concurrent callers for the
        // same key, such as "105-42", share one flow whose default is false.
        collectionStatusMap.getOrPut(getEchoKey(contentType, echoId)) {
            MutableStateFlow(false)
        }.let {
            return it.asStateFlow()
        }
    }

    /**
     * 更新指定 Echo 内容的收藏状态。
     *
     * 同时更新状态流，并异步更新本地数据库。
     *
     * @param contentType 内容类型。
     * @param echoId 唯一标识。
     * @param isInCollection 最新的收藏状态。
     * @param syncToDb 是否同步写入数据库。
     */
    fun updateCollectionStatus(
        contentType: Int,
        echoId: Long,
        isInCollection: Boolean,
        syncToDb: Boolean = true
    ) {
        // A newly created flow already holds the new state. The assignment below matters for an
        // existing flow, for example flipping "113-7" from false to true for its collectors.
        val flow = collectionStatusMap.getOrPut(getEchoKey(contentType, echoId)) {
            MutableStateFlow(isInCollection)
        }
        flow.value = isInCollection

        // 同步更新内存中的 EpisodesBean 状态，确保播放列表（PlayList）同步刷新
        MusicPlayManager.playListShareFlow.replayCache.firstOrNull()?.items?.forEach { item ->
            if (item.contentType == contentType && item.echoId == echoId) {
                // Only the first cached playlist is touched, and its beans are changed in place
                // without emitting a new list.
                item.favourite = FavouriteBean(if (isInCollection) 1 else 0)
            }
        }

        // markEchoStatusChanged passes false here. The database write also needs a non-empty user
        // id and a type the repository supports, and it is launched without being awaited.
        if (syncToDb) {
            val userId = AccountProfileProvider.userIdString
            if (userId.isNotEmpty() && EchoRepository.isSupportedContentType(contentType)) {
                coroutineScope.launch {
                    echoRepository.updateFavourite(userId, contentType, echoId, isInCollection)
                }
            }
        }
    }

    /**
     * Fetches server totals and swallows failures without a toast. On success each returned type
     * overwrites its counter through updateCount.
     */
    fun updateCollectionsCount() {
        coroutineScope.launch {
            val rsp = try {
                legoApi.getCollectionCount()
            } catch (e: Exception) {
                e.printStackTrace()
                return@launch
            }

            if (rsp.isSuccess()) {
                rsp.data.forEach {
                    updateCount(it.contentType, it.count)
                }
            }
        }
    }

    fun updateCount(contentType: Int, count: Int) {
        // A type without a registered counter is silently ignored.
        flows[contentType]?.value = count
    }

    fun updateCountDiff(contentType: Int, diff: Int) {
        // Types 15, 16 and 19 share the counter of type 128.
        val type = when (contentType) {
            15, 16, 19 -> {
                128
            }

            else -> {
                contentType
            }
        }
        // A type without a counter returns here, so no server refresh is requested either.
        val count = flows[type]?.value ?: return
        // The result is clamped at zero, so 0 with diff -1 stays 0 and 4 with diff +1 becomes 5.
        // The server refresh that follows then replaces this local estimate.
        flows[type]?.value = (count + diff).coerceAtLeast(0)
        updateCollectionsCount()
    }

    fun updateRecordBoxOffline(tips: String?, count: Int) {
        // A new instance is set each time, but StateFlow skips emitting it when it equals the
        // current value under data-class equality.
        _recordBoxOffline.value = RecordBoxOffline(tips, count)
    }

    data class RecordBoxOffline(
        val tips: String?,
        val count: Int
    )

    data class BizStateBean(
        val bizId: String? = null,
        val bizType: String? = null,
        val status: Int? = null
    )
}
