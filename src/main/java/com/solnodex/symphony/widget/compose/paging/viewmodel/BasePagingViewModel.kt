/*
 * Turns a subclass's page loader into a cached Paging flow and keeps a separate overlay of
 * replacement items for the UI. refresh() empties the overlay and the set of seen keys, then emits
 * on refreshTrigger; transformLatest then builds a new Pager whose source calls loadPage. Every
 * loaded item whose key was already seen is dropped, and load failures become Paging errors. The
 * update methods write replacement items into _updateMap, keyed by the original item's hashCode,
 * and getUpdatedItem reads them back. The init block starts the first load when autoLoad is set.
 */
package com.solnodex.symphony.widget.compose.paging.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.cachedIn

import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.widget.compose.paging.config.ComposePagingConfig
import com.solnodex.symphony.widget.compose.paging.data.PagingResult

import java.io.IOException

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

import splitties.init.appCtx

/**
 * 全局统一的ViewModel基类
 * 
 * 核心特性：
 * 1. 统一的Paging数据流管理
 * 2. 基于hashCode的细粒度UI更新系统
 */
abstract class BasePagingViewModel<T : Any>(
    // item id提取函数，用于分页去重
    internal val getItemKey: ((T) -> Any)?,
    // Paging 配置，支持自定义加载参数
    private val config: ComposePagingConfig = ComposePagingConfig(),
    // 是否自动加载首页，默认为 true
    autoLoad: Boolean = true
) : ViewModel() {

    /**
     * 分页调试状态，子类可覆写
     */
    open val debugState: PagingDebugState = PagingDebugState.NONE
    
    /**
     * 滚动到顶部事件
     * 使用 SharedFlow 实现一次性事件通知
     */
    private val _scrollToTop = MutableSharedFlow<Boolean>()
    /**
     * No replay and no buffer, so an event emitted while nothing collects is dropped rather than
     * delivered later.
     */
    val scrollToTop: SharedFlow<Boolean> = _scrollToTop.asSharedFlow()
    
    /**
     * 触发滚动到顶部
     * 发射事件到 SharedFlow
     */
    fun scrollToTop() {
        viewModelScope.launch {
            _scrollToTop.emit(true)
        }
    }

    /**
     * 全局分页去重集合
     * 用于记录已加载的数据项key，防止重复加载
     */
    private val loadedKeys = mutableSetOf<Any>()
    
    /**
     * 数据刷新触发器
     * replay=1：后订阅者也能收到最近一次刷新事件
     */
    private val refreshTrigger =
        MutableSharedFlow<Unit>(replay = 1)
    
    /**
     * 状态容器：临时存储变更（item hashCode→新数据）
     */
    private val _updateMap = MutableStateFlow<Map<Int, T>>(emptyMap())
    /**
     * Keys are hashCode values of the paged items, so items with equal hash codes share one
     * replacement.
     */
    val updateMap: StateFlow<Map<Int, T>> = _updateMap.asStateFlow()


    /**
     * 强制刷新页面状态标记
     * 默认为 false
     */
    private val _forceRefreshPageState = MutableStateFlow(false)
    val forceRefreshPageState: StateFlow<Boolean> = _forceRefreshPageState.asStateFlow()
    
    /**
     * 分页数据流 - 业务层只需要关注这个
     * 
     * 每次 refreshTrigger 发射时创建新的 Pager（transformLatest 会取消上一次的收集），
     * 结果缓存在 viewModelScope 中
     */
    val pagingDataFlow: Flow<PagingData<T>> = refreshTrigger
        .transformLatest{
            // Placeholders are always off; the other sizes come from config and are read again on
            // each refresh.
            val pagingConfig = PagingConfig(
                pageSize = config.pageSize,
                prefetchDistance = config.prefetchDistance,
                enablePlaceholders = false,
                initialLoadSize = config.initialLoadSize
            )
            // Pager calls this factory again whenever a source is invalidated, so each
            // invalidation gets a fresh PagingSource over the same loadedKeys.
            emitAll(Pager(
            config = pagingConfig,
            pagingSourceFactory = { createPagingSource() }
        ).flow)
    }.cachedIn(viewModelScope)


    
    /**
     * 抽象方法：由子类实现的核心数据加载逻辑
     * @param page 页码
     * @param pageSize 每页大小
     */
    abstract suspend fun loadPage(page: Int, pageSize: Int): PagingResult<T>
    
    /**
     * 创建分页数据源
     * 内部实现，业务层不可见
     */
    private fun createPagingSource(): PagingSource<Int, T> {
        return object : PagingSource<Int, T>() {
            /**
             * Returning null means an invalidated source reloads from the first page instead of
             * near the visible position.
             */
            override fun getRefreshKey(state: PagingState<Int, T>): Int? = null
            
            override suspend fun load(params: LoadParams<Int>): LoadResult<Int, T> {
                // Pages are 1-based: the initial load has no key and starts at 1, and each append
                // uses the nextKey computed below.
                val page = params.key ?: 1

                return try {
                    // loadSize is passed through as given; Paging uses initialLoadSize for the
                    // first load and pageSize for appends.
                    val result = loadPage(page, params.loadSize)
                    
                    // 第一页有数据时清空去重集合
                    if (page == 1 && result.data.isNotEmpty()) {
                        // The set is cleared only when page 1 returns data, so an empty first page
                        // keeps the previous keys until refresh() clears them.
                        loadedKeys.clear()
                    }
                    
                    // 如果有 getItemKey 函数，进行分页去重
                    val deduplicatedData = if (getItemKey != null) {
                        // For example, if page 1 loaded keys 1, 2 and 3 and page 2 returns 3 and
                        // 4, then 3 is dropped and page 2 holds only 4.
                        result.data.filter { item ->
                            val key = getItemKey.invoke(item)
                            synchronized(loadedKeys) {
                                if (loadedKeys.add(key)) {
                                    true // 新数据，保留
                                } else {
                                    DynaLog.w("Paging 去重: 丢弃重复 key=$key 的数据项: $item")
                                    false // 重复数据，丢弃
                                }
                            }
                        }
                    } else {
                        result.data
                    }
                    
                    // 当data为空时，无论hasMore是什么，都不应该继续加载
                    val nextKey = if (result.hasMore && deduplicatedData.isNotEmpty()) page + 1 else null
                    
                    LoadResult.Page(
                        data = deduplicatedData,
                        prevKey = null,
                        nextKey = nextKey
                    )
                } catch (e: Exception) {
                    // Any exception thrown by loadPage becomes an error result, using the same
                    // mapping as normalizePagingError.
                    LoadResult.Error(normalizePagingError(e))
                }
            }
        }
    }

    private fun getDefaultErrorMessage(): String {
        return appCtx.getString(com.solnodex.common.ui.R.string.common_ui_data_error)
    }
    
    /**
     * 清空强制刷新页面状态
     */
    fun clearForceRefreshPageState() {
        _forceRefreshPageState.value = false
    }
    
    /**
     * 清空所有更新
     */
    fun clearUpdates() {
        viewModelScope.launch {
            _updateMap.value = emptyMap()
        }
    }
    
    /**
     * 创建统一的分页异常
     */
    fun createPagingBusinessException(message: String?): Exception {
        // Both null and whitespace-only messages fall back to the localized default text.
        val finalMessage = if (message.isNullOrBlank()) {
            getDefaultErrorMessage()
        } else {
            message
        }
        return PagingBusinessException(finalMessage)
    }
    
    /**
     * 返回该项的最新数据：有按 hashCode 记录的更新时返回更新后的数据，否则返回原项
     */
    fun getUpdatedItem(item: T): T {
        // The lookup uses the hash of the item as it was paged, so the overlay applies only to
        // items with an unchanged hashCode.
        return _updateMap.value[item.hashCode()] ?: item
    }
    
    /**
     * 规范化 Paging 错误为项目内异常。
     * 业务异常原样返回，其余异常包装为 IOException。
     */
    fun normalizePagingError(error: Throwable): Throwable {
        // Business exceptions keep their own message; anything else becomes an IOException with
        // the default message and the original error as its cause.
        if (error is PagingBusinessException) return error
        return IOException(getDefaultErrorMessage(), error)
    }

    /**
     * 刷新数据
     * 清空更新记录与去重集合后触发重新加载
     */
    fun refresh() {
        // The overlay and the key set are cleared before the emit, so the new Pager's first load
        // starts with no seen keys; replay=1 lets later collectors of pagingDataFlow receive this
        // trigger.
        viewModelScope.launch {
            // 清理所有更新记录，重新开始
            _updateMap.value = emptyMap()
            
            // 清理分页去重集合
            synchronized(loadedKeys) {
                loadedKeys.clear()
            }
            
            // 触发新的刷新
            refreshTrigger.emit(Unit)
        }
    }

    /**
     * 以首屏动画样式发起刷新：先打开强制刷新页面状态标记，再刷新。
     */
    fun refreshAsInitialPresentation() {
        // Set before refresh() starts, and left true until clearForceRefreshPageState() is called.
        _forceRefreshPageState.value = true
        refresh()
    }

    /**
     * 对已记录的更新中满足条件的项再次应用变换
     * 
     * @param predicate 判断已记录的更新项是否需要变换
     * @param transform 变换函数
     */
    fun updateItem(
        predicate: (T) -> Boolean,
        transform: (T) -> T
    ) {
        viewModelScope.launch {
            // Only entries already in the overlay are tested, so an item that has never been
            // updated is not reached by this method.
            val currentMap = _updateMap.value.toMutableMap()
            
            // 找到需要更新的项
            val updateMap = currentMap.filter { (_, item) ->
                predicate(item)
            }.mapValues { (_, item) ->
                    transform(item)
            }
            
            // Entries keep their original hash keys, so getUpdatedItem still finds them by the
            // paged item.
            currentMap.putAll(updateMap)

                            _updateMap.value = currentMap
        }
    }

    fun updateItemByHash(
        originalItem: T,
        newItem: T,
    ) {
        viewModelScope.launch {
            val currentMap = _updateMap.value.toMutableMap()
            // The key must be the hash of the paged item; for a second edit, pass the same
            // original again, not the previous newItem.
            currentMap[originalItem.hashCode()] = newItem
            _updateMap.value = currentMap
        }
    }

    fun updateItems(
        updates: Map<T, T>,
    ) {
        viewModelScope.launch {
            val currentMap = _updateMap.value.toMutableMap()
            updates.forEach {
                // Each map key is an original item, and its hash is the lookup key, the same as in
                // updateItemByHash.
                currentMap[it.key.hashCode()] = it.value
            }
            _updateMap.value = currentMap
        }
    }

    
    /**
     * This block sits after all the property initializers, so refresh() runs only once
     * refreshTrigger and loadedKeys exist.
     */
    init {
        // 自动初始化
        if (autoLoad) {
            refresh()
        }
    }
    
}
