/*
 * Holds the picker state for one level and loads that level's options from the repository into a
 * StateFlow the screen collects. initialize copies the launch arguments into the state once and
 * then starts the first load, while reload can run again later, as on retry. Each load marks the
 * state as loading, then sets either the fetched options or a failure flag with a message.
 */
package com.solnodex.symphony.knowledge.records.storeowner

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solnodex.symphony.knowledge.records.storeowner.data.RecordStoreOwnerRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class RecordStoreOwnerRegionSelectViewModel @Inject constructor(
    private val repository: RecordStoreOwnerRepository
) : ViewModel() {
    private val _uiState = MutableStateFlow(RegionSelectUiState())
    val uiState: StateFlow<RegionSelectUiState> = _uiState.asStateFlow()
    /**
     * Set by the first initialize, so later calls, as after the activity is recreated while this
     * view model survives, leave the state and the loaded options alone.
     */
    private var initialized = false

    fun initialize(args: RegionSelectArgs) {
        if (initialized) return
        initialized = true
        _uiState.update {
            it.copy(
                level = args.level,
                provinceCode = args.provinceCode,
                provinceName = args.provinceName,
                cityCode = args.cityCode,
                cityName = args.cityName,
                useTradeRegionChildren = args.useTradeRegionChildren
            )
        }
        reload()
    }

    fun reload() {
        viewModelScope.launch {
            // The parent code is taken from the state before the loading update, and a null parent
            // is sent to the repository as an empty string.
            val parentCode = uiState.value.parentCode
            // Clears any earlier failure and message so the screen shows only loading while the
            // request runs; the old options stay until the result arrives.
            _uiState.update {
                it.copy(isLoading = true, isLoadFailed = false, errorMessage = null)
            }
            val useTradeRegionChildren = uiState.value.useTradeRegionChildren
            repository.getRegionChildren(
                parentCode = parentCode.orEmpty(),
                useTradeRegionChildren = useTradeRegionChildren
            )
                .onSuccess { regions ->
                    _uiState.update {
                        // An empty but successful result is not a failure: isLoadFailed stays
                        // false and only the empty-list message is set.
                        it.copy(
                            isLoading = false,
                            options = regions,
                            isLoadFailed = false,
                            errorMessage = if (regions.isEmpty()) "暂无可选地区" else null
                        )
                    }
                }
                .onFailure { error ->
                    _uiState.update {
                        // On failure the list is cleared and the error's own message is preferred,
                        // with a fixed fallback when it has none.
                        it.copy(
                            isLoading = false,
                            options = emptyList(),
                            isLoadFailed = true,
                            errorMessage = error.message ?: "地区加载失败，请重试"
                        )
                    }
                }
        }
    }
}
