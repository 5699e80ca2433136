/*
 * Holds whether the records wall is shown and sends one-time requests to close it. The show state
 * starts false and always keeps its latest value, which a new collector gets at once. The close
 * request goes through a separate event flow, so it does not stay behind as state.
 */
package com.solnodex.symphony.mine.mine

import androidx.lifecycle.viewModelScope
import com.solnodex.common.base.BaseViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class MineRecordsWallViewModel : BaseViewModel() {

    sealed class UiEvent {
        data object CloseWall : UiEvent()
    }

    private val _recordsWallShowStateFlow: MutableStateFlow<Boolean> = MutableStateFlow(false)

    val recordsWallShowStateFlow: StateFlow<Boolean> = _recordsWallShowStateFlow.asStateFlow()

    /**
     * There is no replay or buffer, so a CloseWall sent while nothing collects is dropped, and
     * emit waits until each current collector has taken it.
     */
    private val _recordsWallUiEvent = MutableSharedFlow<UiEvent>()
    val recordsWallUiEvent: SharedFlow<UiEvent> = _recordsWallUiEvent.asSharedFlow()

    fun requestRecordsWallClose(){
        // This is launched because emit suspends, and the coroutine is cancelled if the ViewModel
        // is cleared first.
        viewModelScope.launch {
            _recordsWallUiEvent.emit(UiEvent.CloseWall)
        }
    }

    fun updateRecordsWallShowState(show: Boolean) {
        _recordsWallShowStateFlow.value = show
    }

}
