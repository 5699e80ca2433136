/*
 * Carries navigation signals between the main fragment and its children as flows. Top-level
 * navigation is a sticky StateFlow: collectors act on its value and then call markNavigateHandled
 * to put the default back. Tab-arrival and sub-sub navigation use SharedFlows with no replay, so
 * an emission with no subscriber is lost. Sub-tab selection replays its latest event to new
 * collectors.
 */
package com.solnodex.symphony

import android.os.Bundle
import androidx.lifecycle.viewModelScope
import com.solnodex.common.base.BaseViewModel
import com.solnodex.infra.tool.event.SingleHandledEvent
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class MainFragmentNavigateViewModel : BaseViewModel() {

    data class NavigateEvent(val target:Int, val params:String?, val bundle:Bundle? = null) {
        companion object {
            /**
             * A target of -1 means no navigation is pending; markNavigateHandled restores this
             * value.
             */
            val default = NavigateEvent(-1, null)
        }
    }

    // StateFlow，存储粘性状态
    private val _navigateStateFlow = MutableStateFlow<NavigateEvent>(NavigateEvent.default)
    val navigateStateFlow: StateFlow<NavigateEvent> = _navigateStateFlow.asStateFlow()

    // Tab到达首页事件（一次性事件）
    private val _homeTabArrivedFlow = MutableSharedFlow<Unit>()
    val homeTabArrivedFlow: SharedFlow<Unit> = _homeTabArrivedFlow.asSharedFlow()

    // 引导宿主变更事件，带 1 个额外缓冲以便 tryEmit 不挂起
    private val _homeGuideHostChangedFlow = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val homeGuideHostChangedFlow: SharedFlow<Unit> = _homeGuideHostChangedFlow.asSharedFlow()

    /**
     * With no buffer, emit waits until every current collector receives the event.
     */
    private val _subSubNavigateFlow = MutableSharedFlow<NavigateEvent>()
    val subSubNavigateFlow: SharedFlow<NavigateEvent> = _subSubNavigateFlow.asSharedFlow()

    // 子Tab选择事件：index, targetSubTabIndex, noteId, subSubIndex(默认0)
    data class NavigateSubTabEvent(
        val index:Int,
        val targetSubTabIndex:Int,
        val noteId:String?,
        val subSubIndex:Int? = 0
    )

    // 使用 SharedFlow + replay=1 保持粘性事件
    private val _selectSubTabFlow = MutableSharedFlow<SingleHandledEvent<NavigateSubTabEvent>>(replay = 1)
    val selectSubTabFlow: SharedFlow<SingleHandledEvent<NavigateSubTabEvent>> = _selectSubTabFlow.asSharedFlow()

    /**
     * 发送 Tab 到达首页事件
     */
    fun notifyHomeTabArrived() {
        viewModelScope.launch {
            _homeTabArrivedFlow.emit(Unit)
        }
    }

    /**
     * 发送引导宿主变更事件
     */
    fun notifyHomeGuideHostChanged() {
        // This returns false and drops the signal only when the one buffer slot is full. With no
        // subscribers, it succeeds and nothing is kept.
        _homeGuideHostChangedFlow.tryEmit(Unit)
    }

    fun handleNavigate(target:Int, params:String?, bundle:Bundle?) {
        // 使用 .value 更新 StateFlow，会自动去重和粘性
        _navigateStateFlow.value = NavigateEvent(target, params, bundle)
    }

    suspend fun handleSubSubIndex(target:Int, params:String?, bundle:Bundle?) {
        // This suspends the caller until collectors take the event.
        _subSubNavigateFlow.emit(NavigateEvent(target, params, bundle))
    }

    /**
     * 标记 Navigate 事件已处理，恢复为默认事件
     */
    fun markNavigateHandled() {
        // Resetting lets the same target be sent again later and still reach collectors.
        _navigateStateFlow.value = NavigateEvent.default
    }

    /**
     * 选择子Tab
     *
     * @param index Tab索引
     * @param targetSubTabIndex 目标子Tab索引
     * @param noteId 笔记ID
     * @param subSubIndex 三级子Tab索引，默认为0
     */
    fun selectSubTab(index:Int, targetSubTabIndex:Int, noteId:String?, subSubIndex:Int? = 0) {
        viewModelScope.launch {
            _selectSubTabFlow.emit(
                SingleHandledEvent(
                    NavigateSubTabEvent(index, targetSubTabIndex, noteId, subSubIndex)
                )
            )
        }
    }
}
