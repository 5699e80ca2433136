/*
 * Holds the state of a mall address list screen and turns user intents into state changes,
 * repository calls and one-shot effects. Every intent enters through dispatch. List reads go
 * through loadAddresses, which bumps a generation counter so only the newest load may write its
 * result. Deletion is a two-step pending-then-confirm flow that reloads silently on success. State
 * lives in one StateFlow replaced by copy, while navigation and errors go out through a buffered
 * channel, each effect reaching one collector.
 */
package com.solnodex.component.mall.address

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.solnodex.component.mall.api.address.MallAddress
import com.solnodex.component.mall.api.address.MallAddressRepository
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MallAddressListViewModel(
    private val repository: MallAddressRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(MallAddressListUiState())
    val uiState: StateFlow<MallAddressListUiState> = _uiState.asStateFlow()

    /**
     * Buffered so effects sent while no collector is active are kept, up to the buffer size;
     * receiveAsFlow hands each effect to a single collector.
     */
    private val effectChannel = Channel<MallAddressListEffect>(Channel.BUFFERED)
    val effects: Flow<MallAddressListEffect> = effectChannel.receiveAsFlow()

    private var loadJob: Job? = null
    /**
     * Raised by every loadAddresses call; a launched load compares its captured value with this
     * and drops its result once a newer load has started.
     */
    private var loadGeneration: Long = 0

    fun dispatch(intent: MallAddressListIntent) {
        when (intent) {
            MallAddressListIntent.Load -> loadAddresses(MallAddressLoadPresentation.INITIAL)
            MallAddressListIntent.Refresh -> refresh()
            is MallAddressListIntent.Select -> {
                // Select and Edit only forward the address as an effect and leave state untouched.
                effectChannel.trySend(MallAddressListEffect.Selected(intent.address))
            }
            is MallAddressListIntent.Edit -> {
                effectChannel.trySend(MallAddressListEffect.Edit(intent.address))
            }
            is MallAddressListIntent.RequestDelete -> requestDelete(intent.address)
            MallAddressListIntent.DismissDelete -> {
                _uiState.update { it.copy(pendingDelete = null) }
            }
            MallAddressListIntent.ConfirmDelete -> {
                confirmDelete()
            }
            MallAddressListIntent.ToggleManaging -> toggleManaging()
            MallAddressListIntent.Add -> add()
            MallAddressListIntent.ReloadAfterMutation -> {
                loadAddresses(MallAddressLoadPresentation.SILENT)
            }
        }
    }

    private fun toggleManaging() {
        // Blocked while a delete runs; it also clears any pending delete so it does not carry over
        // when management mode changes.
        if (_uiState.value.deletingAddressId != null) return
        _uiState.update {
            it.copy(
                isManaging = !it.isManaging,
                pendingDelete = null,
            )
        }
    }

    private fun add() {
        // At most 30 addresses may be stored.
        if (_uiState.value.addresses.size >= 30) {
            // Reports the limit as an error effect instead of asking the screen to add.
            effectChannel.trySend(
                MallAddressListEffect.Error(MallAddressError.ADDRESS_LIMIT_REACHED),
            )
            return
        }
        effectChannel.trySend(MallAddressListEffect.Add)
    }

    private fun loadAddresses(presentation: MallAddressLoadPresentation) {
        loadGeneration += 1
        val generation = loadGeneration
        // Cancelling plus the generation check means at most one load writes its result. For
        // example, Refresh then ReloadAfterMutation cancels the first job; if that job had already
        // returned, its generation 1 no longer equals 2, so it writes nothing.
        loadJob?.cancel()

        _uiState.update { state ->
            when {
                // Pull refresh shows only the refresh flag when content is already visible. From
                // EMPTY, ERROR or INITIAL_LOADING it falls to the else branch and shows the full
                // loading page, while SILENT keeps the current page.
                presentation == MallAddressLoadPresentation.PULL_REFRESH &&
                    state.pageStatus == MallAddressPageStatus.CONTENT ->
                    state.copy(isRefreshing = true)

                presentation == MallAddressLoadPresentation.SILENT ->
                    state.copy(isRefreshing = false)

                else ->
                    state.copy(
                        pageStatus = MallAddressPageStatus.INITIAL_LOADING,
                        isRefreshing = false,
                    )
            }
        }

        loadJob = viewModelScope.launch {
            try {
                val addresses = repository.loadAddresses()
                if (generation != loadGeneration) return@launch

                // An empty result moves to EMPTY and turns management mode off; otherwise
                // management mode stays as it was.
                _uiState.update { state ->
                    state.copy(
                        addresses = addresses,
                        pageStatus = if (addresses.isEmpty()) {
                            MallAddressPageStatus.EMPTY
                        } else {
                            MallAddressPageStatus.CONTENT
                        },
                        isRefreshing = false,
                        isManaging = if (addresses.isEmpty()) false else state.isManaging,
                    )
                }
            } catch (e: CancellationException) {
                // Rethrown so a cancellation by a newer load is not handled as a failure below.
                throw e
            } catch (_: Throwable) {
                if (generation != loadGeneration) return@launch
                // On failure, addresses already shown keep the page on CONTENT and send
                // REFRESH_FAILED; with no addresses the page turns to ERROR and no effect is sent.
                val hadAddresses = _uiState.value.addresses.isNotEmpty()
                _uiState.update { state ->
                    state.copy(
                        pageStatus = if (hadAddresses) {
                            MallAddressPageStatus.CONTENT
                        } else {
                            MallAddressPageStatus.ERROR
                        },
                        isRefreshing = false,
                    )
                }
                if (hadAddresses) {
                    effectChannel.send(
                        MallAddressListEffect.Error(MallAddressError.REFRESH_FAILED),
                    )
                }
            }
        }
    }

    private fun refresh() {
        // Ignores a second pull refresh while one is still running.
        if (_uiState.value.isRefreshing) return
        loadAddresses(MallAddressLoadPresentation.PULL_REFRESH)
    }

    private fun requestDelete(address: MallAddress) {
        if (_uiState.value.deletingAddressId != null) return
        _uiState.update { it.copy(pendingDelete = address) }
    }

    private fun confirmDelete() {
        // Needs an address set by RequestDelete; with none, confirm does nothing.
        val target = _uiState.value.pendingDelete ?: return
        if (_uiState.value.deletingAddressId != null) return
        _uiState.update {
            it.copy(
                deletingAddressId = target.addressId,
                pendingDelete = null,
            )
        }
        // Not stored in loadJob, so a later load does not cancel the delete.
        viewModelScope.launch {
            try {
                repository.deleteAddress(target.addressId)
                _uiState.update { it.copy(deletingAddressId = null) }
                // Reloads silently so the list drops the deleted address; a failing reload then
                // follows the rules in loadAddresses.
                loadAddresses(MallAddressLoadPresentation.SILENT)
            } catch (e: CancellationException) {
                throw e
            } catch (_: Throwable) {
                // The list is not reloaded here; clearing the flag lets new deletes and management
                // toggles run again.
                _uiState.update { it.copy(deletingAddressId = null) }
                effectChannel.send(
                    MallAddressListEffect.Error(MallAddressError.DELETE_FAILED),
                )
            }
        }
    }

    class Factory(
        private val repository: MallAddressRepository,
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Returns this view model for any requested class, so the unchecked cast holds only
            // when MallAddressListViewModel is asked for.
            return MallAddressListViewModel(repository) as T
        }
    }
}
