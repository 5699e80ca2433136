/*
 * Loads post labels from the API into observable state and reports tab switches to analytics.
 * loadLabels runs in viewModelScope: it sets uiState to Loading, calls getPostLabels, and on
 * success publishes the labels and then Success. On a failed response or an exception it sets
 * Error with a message and leaves labels at their previous value. Observers collect uiState and
 * labels as separate flows.
 */
package com.solnodex.symphony.post.category

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solnodex.analytics.DynaAnalyticsUtils
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsClickType
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.common.data.solnodex.LegoApiService
import com.solnodex.symphony.common.data.solnodex.bean.post.PostLabel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 专栏分类 ViewModel
 * 
 * 管理专栏分类标签
 */
class PostCategoryViewModel @Inject constructor(
    private val legoApi: LegoApiService
) : ViewModel() {

    sealed class UiState {
        data object Loading : UiState()
        data object Success : UiState()
        data class Error(val message: String) : UiState()
    }

    private val _uiState = MutableStateFlow<UiState>(UiState.Loading)
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    private val _labels = MutableStateFlow<List<PostLabel>>(emptyList())
    val labels: StateFlow<List<PostLabel>> = _labels.asStateFlow()

    /**
     * 加载专栏标签
     */
    fun loadLabels() {
        viewModelScope.launch {
            try {
                // Each call resets the state to Loading, even after an earlier Success.
                _uiState.value = UiState.Loading
                val response = legoApi.getPostLabels()
                if (response.isSuccess()) {
                    // A successful response with null data counts as Success with zero labels.
                    val data = response.data ?: emptyList()
                    _labels.value = data.toList()
                    // Labels are published before Success, so an observer reacting to Success
                    // already reads the new list.
                    _uiState.value = UiState.Success
                    DynaLog.d("加载专栏标签成功: ${data.size} 个")
                } else {
                    // A null server message falls back to a fixed text.
                    val msg = response.message ?: "加载失败"
                    _uiState.value = UiState.Error(msg)
                    DynaLog.e("加载专栏标签失败: $msg")
                }
            } catch (e: Exception) {
                // Covers network and parsing failures; a null exception message falls back to a
                // fixed text.
                _uiState.value = UiState.Error(e.message ?: "网络错误")
                DynaLog.e("加载专栏标签异常", e)
            }
        }
    }

    /**
     * 埋点：Tab切换
     */
    fun trackTabChanged(tabId: String, tabName: String) {
        // tabName is passed as the clicked element's name and tabId as the post_tagid extra, under
        // a fixed page name.
        DynaAnalyticsUtils.trackClickAction(
            AnalyticsCardInfoProperty.default,
            AnalyticsPageInfoProperty("专栏聚合详情页"),
            AnalyticsContentInfoProperty.default,
            AnalyticsClickType.ButtonClick,
            tabName,
            extraProperty = mapOf("post_tagid" to tabId)
        )
    }
}
