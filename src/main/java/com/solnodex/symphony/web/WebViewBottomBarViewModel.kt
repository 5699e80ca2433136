/*
 * Keeps the state of the bottom bar under a web page and switches its collect and like marks
 * through the community API. bind fills the state from a BottomBarParam, and clear resets it to
 * defaults. Each click handler reads one snapshot of the state and sets a loading flag. It then
 * calls the API and, on success, flips the status, moves the count by one and reports the new
 * state to a shared helper. Errors clear the loading flag and send a toast through the effect
 * flow, and both handlers write to the same state flow.
 */
package com.solnodex.symphony.web

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.lib.network.model.ApiResult
import com.solnodex.symphony.common.data.solnodex.DynaCommunityApi
import com.solnodex.symphony.mine.mine.liked.RefreshLikedHelper
import com.solnodex.symphony.mine.records.helper.CollectionsHelper
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class WebViewBottomBarViewModel @Inject constructor(
    private val communityApi: DynaCommunityApi,
) : ViewModel() {

    private val _uiState = MutableStateFlow(WebViewBottomBarUiState())
    val uiState: StateFlow<WebViewBottomBarUiState> = _uiState.asStateFlow()

    /**
     * With no replay and no buffer, a toast emitted while nothing collects effect is not kept for
     * later collectors.
     */
    private val _effect = MutableSharedFlow<WebViewBottomBarEffect>()
    val effect: SharedFlow<WebViewBottomBarEffect> = _effect.asSharedFlow()

    fun bind(bottomBarParam: BottomBarParam) {
        _uiState.value = WebViewBottomBarUiState.from(bottomBarParam)
    }

    fun clear() {
        _uiState.value = WebViewBottomBarUiState()
    }

    fun onCollectClick() {
        val current = _uiState.value
        val bizId = current.bizId
        val bizType = current.bizType
        // A blank id or type, or a call of the same kind already in flight, makes the click a
        // no-op; collect and like loading are tracked separately, so one does not block the other.
        if (bizId.isBlank() || bizType.isBlank() || current.collectLoading) return

        viewModelScope.launch {
            // Built from the snapshot read before launch, so any change made between the click and
            // this line is overwritten.
            _uiState.value = current.copy(collectLoading = true)
            DynaNetworkClient.safeApiCall({
                // bizType must parse as an integer, or toInt throws; the last argument is true
                // when the item is already collected.
                communityApi.collect(
                    bizId,
                    bizType.toInt(),
                    current.collectStatus == 1,
                )
            }).collect { result ->
                when (result) {
                    is ApiResult.Loading -> Unit
                    is ApiResult.Error -> {
                        _uiState.value = _uiState.value.copy(collectLoading = false)
                        _effect.emit(WebViewBottomBarEffect.ShowToast(result.exception.message.orEmpty()))
                    }

                    is ApiResult.Success -> {
                        // A status of 0 becomes 1 with diff +1, so a count of 4 shows 5; any other
                        // status becomes 0 with diff -1, and coerceAtLeast keeps a count of 0 at
                        // 0.
                        val newStatus = if (current.collectStatus == 0) 1 else 0
                        val diff = if (newStatus != 0) 1 else -1
                        _uiState.value = _uiState.value.copy(
                            collectStatus = newStatus,
                            collectCount = (_uiState.value.collectCount + diff).coerceAtLeast(0),
                            collectLoading = false,
                            collectAnimating = newStatus != 0,
                        )
                        // The shared collections state gets the new status, and the next line
                        // passes it the same diff of +1 or -1.
                        CollectionsHelper.updateCollectionState(
                            CollectionsHelper.BizStateBean(bizId, bizType, newStatus)
                        )
                        CollectionsHelper.updateCountDiff(bizType.toInt(), diff)
                        // Reset the transient flag after a short delay
                        delay(700)
                        // The animating flag lasts about 700 ms, and only while the coroutine is
                        // still alive.
                        _uiState.value = _uiState.value.copy(collectAnimating = false)
                    }
                }
            }
        }
    }

    fun onLikeClick() {
        val current = _uiState.value
        val bizId = current.bizId
        val bizType = current.bizType
        if (bizId.isBlank() || bizType.isBlank() || current.likeLoading) return

        viewModelScope.launch {
            _uiState.value = current.copy(likeLoading = true)
            DynaNetworkClient.safeApiCall({
                communityApi.like(
                    bizId,
                    bizType.toInt(),
                    current.likeStatus == 1,
                )
            }).collect { result ->
                when (result) {
                    is ApiResult.Loading -> Unit
                    is ApiResult.Error -> {
                        _uiState.value = _uiState.value.copy(likeLoading = false)
                        _effect.emit(WebViewBottomBarEffect.ShowToast(result.exception.message))
                    }

                    is ApiResult.Success -> {
                        // The like status and count change the same way as collect, for example a
                        // like status of 0 with 10 likes becomes 1 with 11.
                        val newStatus = if (current.likeStatus == 0) 1 else 0
                        val diff = if (newStatus != 0) 1 else -1
                        _uiState.value = _uiState.value.copy(
                            likeStatus = newStatus,
                            likeCount = (_uiState.value.likeCount + diff).coerceAtLeast(0),
                            likeLoading = false,
                            likeAnimating = newStatus != 0,
                        )
                        // Only the new status is reported here; unlike collect, no count diff goes
                        // to a helper.
                        RefreshLikedHelper.updateLikeState(
                            CollectionsHelper.BizStateBean(bizId, bizType, newStatus)
                        )
                        // Reset the transient flag after a short delay
                        delay(700)
                        _uiState.value = _uiState.value.copy(likeAnimating = false)
                    }
                }
            }
        }
    }
}
