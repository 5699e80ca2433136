/*
 * Holds the editing state for a store-owner record screen and turns edits and save attempts into
 * UI state and one-off events. A screen calls initialize once; it stores the ids and mode, may
 * warn that the store id is missing, and then hands off to the subclass's onInitialized. Each form
 * section changes through its own update function, which rewrites only that slice of the single
 * state flow. submit runs one save at a time and drives isSubmitting and uploadProgress. On
 * success it sends a success toast and then an event chosen by the caller.
 */
package com.solnodex.symphony.knowledge.records.storeowner.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solnodex.symphony.common.data.solnodex.bean.DynaResponse
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreActivityForm
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreBasicForm
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerActivityMode
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerEvent
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerPage
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerUiState
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreRecommendForm
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

abstract class RecordStoreOwnerEditViewModel : ViewModel() {

    private val _uiState = MutableStateFlow(RecordStoreOwnerUiState())
    val uiState: StateFlow<RecordStoreOwnerUiState> = _uiState.asStateFlow()

    /**
     * With no replay or buffer, emit waits until every current collector has taken the event, and
     * an event sent while nothing collects is lost.
     */
    private val _events = MutableSharedFlow<RecordStoreOwnerEvent>()
    val events: SharedFlow<RecordStoreOwnerEvent> = _events.asSharedFlow()

    private var initialized = false
    private var submitInFlight = false

    fun initialize(
        page: RecordStoreOwnerPage,
        storeId: String?,
        activityId: String?,
        activityMode: RecordStoreOwnerActivityMode
    ) {
        // Calls after the first do nothing, so edits already held in state are not reset.
        if (initialized) return
        initialized = true

        updateUiState {
            it.copy(
                storeId = storeId,
                activityId = activityId,
                activityMode = activityMode
            )
        }

        // The warning shows for every page except ACTIVITY, and for ACTIVITY only in CREATE mode.
        // For example, ACTIVITY in another mode with a null storeId gets no toast. Setup goes on
        // to onInitialized in every case.
        if (page != RecordStoreOwnerPage.ACTIVITY || activityMode == RecordStoreOwnerActivityMode.CREATE) {
            if (storeId == null) {
                emitToast("缺少店铺 ID，暂无法保存")
            }
        }

        onInitialized(page, storeId, activityId, activityMode)
    }

    fun updateBasic(block: (RecordStoreBasicForm) -> RecordStoreBasicForm) {
        updateUiState {
            it.copy(basic = block(it.basic))
        }
    }

    fun updateRecommend(block: (RecordStoreRecommendForm) -> RecordStoreRecommendForm) {
        updateUiState {
            it.copy(recommend = block(it.recommend))
        }
    }

    fun updateActivity(block: (RecordStoreActivityForm) -> RecordStoreActivityForm) {
        updateUiState {
            it.copy(activity = block(it.activity))
        }
    }

    fun setUploadProgress(progress: Int) {
        updateUiState {
            it.copy(uploadProgress = progress)
        }
    }

    fun emitEvent(event: RecordStoreOwnerEvent) {
        viewModelScope.launch {
            _events.emit(event)
        }
    }

    fun emitToast(message: String) {
        emitEvent(RecordStoreOwnerEvent.Toast(message))
    }

    /**
     * Both events are sent from one coroutine, so the toast always comes before the given event.
     */
    fun emitSaveSuccess(event: RecordStoreOwnerEvent = RecordStoreOwnerEvent.Finish) {
        viewModelScope.launch {
            _events.emit(RecordStoreOwnerEvent.Toast("保存成功"))
            _events.emit(event)
        }
    }

    fun submit(
        onSuccess: () -> Unit = {},
        successEvent: (DynaResponse<*>) -> RecordStoreOwnerEvent = {
            RecordStoreOwnerEvent.Finish
        },
        block: suspend () -> DynaResponse<*>
    ) {
        // A call made while a save is running is ignored completely, and its block never runs.
        if (submitInFlight) return

        submitInFlight = true
        updateUiState {
            it.copy(isSubmitting = true, uploadProgress = 0)
        }

        viewModelScope.launch {
            try {
                // An exception from block ends the save here. The state is reset and the exception
                // message, or the fallback text, is shown as a toast. The finally block still
                // clears submitInFlight.
                val response = runCatching { block() }.getOrElse { throwable ->
                    updateUiState {
                        it.copy(isSubmitting = false, uploadProgress = null)
                    }
                    emitToast(throwable.message ?: "保存失败，请稍后再试")
                    return@launch
                }

                if (!response.isSuccess()) {
                    updateUiState {
                        it.copy(isSubmitting = false, uploadProgress = null)
                    }
                    emitToast(response.message ?: "保存失败，请稍后再试")
                    return@launch
                }

                // Progress jumps to 100 and stays there for 200 ms, so the full bar is shown
                // before onSuccess runs and the submitting state is cleared.
                updateUiState {
                    it.copy(uploadProgress = 100)
                }
                delay(SUBMIT_SUCCESS_PROGRESS_DELAY_MS)
                onSuccess()
                updateUiState {
                    it.copy(isSubmitting = false, uploadProgress = null)
                }
                _events.emit(RecordStoreOwnerEvent.Toast("保存成功"))
                _events.emit(successEvent(response))
            } finally {
                submitInFlight = false
                // If the coroutine is cancelled partway, for example during the delay, the earlier
                // resets are skipped, so this clears isSubmitting and the progress.
                if (uiState.value.isSubmitting) {
                    updateUiState {
                        it.copy(isSubmitting = false, uploadProgress = null)
                    }
                }
            }
        }
    }

    /**
     * Called once, after the state already holds the ids and the mode.
     */
    abstract fun onInitialized(
        page: RecordStoreOwnerPage,
        storeId: String?,
        activityId: String?,
        activityMode: RecordStoreOwnerActivityMode
    )

    /**
     * update applies block atomically and may run it again if another update happens at the same
     * time, so block should have no side effects.
     */
    fun updateUiState(block: (RecordStoreOwnerUiState) -> RecordStoreOwnerUiState) {
        _uiState.update(block)
    }

    private companion object {
        private const val SUBMIT_SUCCESS_PROGRESS_DELAY_MS = 200L
    }
}
