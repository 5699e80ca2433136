/*
 * Backs the main page container. It asks `melodexApi` for an OAuth URL and turns loading, success
 * and failure into `UIEvent`s on `uiEventFlow`. It also re-broadcasts note ids to refresh through
 * a replaying flow. It remembers which parent tabs have already had their default sub-tab chosen.
 * It adds the reported title height and the extra top padding into one observable
 * `titleContainerHeight`.
 */
package com.solnodex.symphony.pagecontainer

import androidx.lifecycle.viewModelScope
import com.solnodex.common.base.BaseViewModel
import com.solnodex.infra.tool.event.SingleHandledEvent
import com.solnodex.symphony.common.data.DynaApiEntrypoint
import com.solnodex.symphony.common.data.solnodex.MelodexApi
import com.solnodex.symphony.common.data.network.requestAsync
import com.solnodex.symphony.knowledge.records.collection.RecordsCollectionViewModel
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import splitties.init.appCtx

class MainPageContainerNavigatorViewModel : BaseViewModel() {

    /**
     * The API is fetched from the application-level Hilt entry point when the view model is
     * constructed, rather than being passed in through the constructor.
     */
    private val melodexApi: MelodexApi = EntryPointAccessors.fromApplication(appCtx, DynaApiEntrypoint::class.java).melodexApi

    /**
     * `replay = 1` lets a collector that subscribes after `noteRefresh` still receive the latest
     * note id. Each new emission replaces the replayed one.
     */
    private val _noteRefreshEvent = MutableSharedFlow<SingleHandledEvent<String>>(replay = 1)
    val noteRefreshEvent: SharedFlow<SingleHandledEvent<String>> = _noteRefreshEvent.asSharedFlow()

    /**
     * This flow has no replay and no buffer. Events emitted while nothing is collecting are
     * dropped, so the UI must be collecting before `importDiscogs` runs.
     */
    private val _uiEventSharedFlow = MutableSharedFlow<RecordsCollectionViewModel.UIEvent>()
    val uiEventFlow: SharedFlow<RecordsCollectionViewModel.UIEvent> = _uiEventSharedFlow.asSharedFlow()

    private val _baseTitleContainerHeight = MutableStateFlow(0)
    private val _extraTopPadding = MutableStateFlow(0)
    /**
     * The flow starts eagerly, so its value stays current even before anyone collects it. For
     * example, a height of 120 and a padding of 24 give 144. Before either update arrives, the
     * value is 0.
     */
    val titleContainerHeight: StateFlow<Int> = combine(
        _baseTitleContainerHeight,
        _extraTopPadding
    ) { baseHeight, padding -> baseHeight + padding }
        .stateIn(viewModelScope, SharingStarted.Eagerly, 0)

    /**
     * The map is keyed by parent tab index. A missing key means that tab's default sub-tab has not
     * been selected yet.
     */
    private val hasSelectDefaultSubTabMap = mutableMapOf<Int, Boolean>()

    fun importDiscogs() {
        requestAsync { melodexApi.getOauthUrl() }
            .onSuccess {
                // An empty auth URL produces the same toast as a request error.
                if (it.authUrl.isNotEmpty()) {
                    _uiEventSharedFlow.emit(RecordsCollectionViewModel.UIEvent.OpenDiscogsImport(it.authUrl))
                } else {
                    _uiEventSharedFlow.emit(RecordsCollectionViewModel.UIEvent.ShowToast("获取授权链接失败"))
                }
            }
            .onError {
                // UI 错误展示
                _uiEventSharedFlow.emit(RecordsCollectionViewModel.UIEvent.ShowToast("获取授权链接失败"))
            }
            .onLoading {
                // 更新loading 弹窗展示
                _uiEventSharedFlow.emit(RecordsCollectionViewModel.UIEvent.UpdateLoadingDialog(it))
            }
    }

    fun markDefaultSelected(parentIndex: Int) {
        hasSelectDefaultSubTabMap[parentIndex] = true
    }

    /**
     * This returns true for any index that was never marked. Entries are only ever set to true, so
     * once an index is marked it stays false for the life of the view model.
     */
    fun needAutoSelectDefault(parentIndex: Int): Boolean {
        return hasSelectDefaultSubTabMap[parentIndex] != true
    }

    fun noteRefresh(noteId: String) {
        // `emit` is a suspend function, so it needs a coroutine. Launching in `viewModelScope`
        // lets callers use this without suspending.
        viewModelScope.launch {
            _noteRefreshEvent.emit(SingleHandledEvent(noteId))
        }
    }

    fun updateExtraTopPadding(padding: Int) {
        _extraTopPadding.value = padding
    }

    fun updateTitleContainerHeight(height: Int) {
        _baseTitleContainerHeight.value = height
    }

}
