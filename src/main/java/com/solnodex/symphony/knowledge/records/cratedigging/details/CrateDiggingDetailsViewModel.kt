package com.solnodex.symphony.knowledge.records.cratedigging.details

import androidx.lifecycle.viewModelScope
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.default
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity
import com.solnodex.symphony.mine.records.helper.CollectionsHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

/**
 * Shows Loading only when asked, so a silent refresh keeps the current content visible while data
 * reloads.
 */
private fun loadInitialData(showLoading: Boolean) {
    viewModelScope.launch {
        if (showLoading) _uiState.value = UiState.Loading
        try {
            // Any exception escaping this block lands in the catch below and replaces the screen
            // state with Error.
            supervisorScope {
                fetchCrateDiggingData()
                // The record entity is fetched only when an index above zero is selected, and only
                // after the crate data.
                if (selectedRecordIndex > 0) { fetchRecordEntity() }
            }
        } catch (e: Exception) {
            _uiState.value = UiState.Error("网络连接异常")
            DynaLog.e("加载数据异常", e)
        }
    }
}

@Volatile
private var _toggleFavoriteDoing: Boolean = false

fun toggleFavorite(entity: RecordBoxEntity) {
    // Drops taps while a request is running; finally clears the flag on every path, including
    // early return and exceptions.
    if (_toggleFavoriteDoing) return
    _toggleFavoriteDoing = true
    viewModelScope.launch {
        try {
            // The current flag picks the direction: a favourited entity sends a cancel.
            val currentlyFavorited = (entity.isFavourite == 1)
            val response = communityApi.collect(
                entityId = (entity.entityId ?: ""),
                collectionType = 113,
                cancelAction = currentlyFavorited
            )
            if (!response.isSuccess) {
                val message = response.message
                // The server message is shown only for this code and only when it is non-empty;
                // otherwise the generic text is used.
                if (response.code == "B17011" && !message.isNullOrEmpty()) {
                    DynaToast.show(response.message)
                } else {
                    DynaToast.show("收藏失败")
                }
                DynaLog.w("收藏失败: ${response.message}")
                return@launch
            }

            // 操作成功，更新本地数据
            if (!currentlyFavorited) {
                // Local data changes only after a successful response.
                entity.isFavourite = 1
                entity.collectCount = entity.collectCount.default() + 1
            } else {
                entity.isFavourite = 0
                // Clamped so unfavouriting at a count of 0 stays 0 instead of -1.
                entity.collectCount = maxOf(0, entity.collectCount.default() - 1)
            }
            favoriteStatusFlow.value = BoxFavoriteStatus(
                entityId = entity.entityId,
                isFavorite = entity.isFavourite == 1,
                collectCount = entity.collectCount.default(),
                isBox = true
            )
            // 同步更新列表1和列表2中相同 entityId 的收藏状态和数量
            _crateItems.value.find { it.entityId == entity.entityId }?.apply {
                isFavourite = entity.isFavourite
                collectCount = entity.collectCount
            }
            _myItems.value.find { it.entityId == entity.entityId }?.apply {
                isFavourite = entity.isFavourite
                collectCount = entity.collectCount
            }
            CollectionsHelper.updateCollectionsCount()
            CollectionsHelper.updateBoxFavorites(entity)

            // 延迟后重置 isBox 标记
            delay(1000)
            // Resets isBox only if no other entity was toggled in the meantime.
            if (favoriteStatusFlow.value?.entityId == entity.entityId) {
                favoriteStatusFlow.value = favoriteStatusFlow.value?.copy(isBox = false)
            }

        } catch (e: Exception) {
            DynaLog.e("收藏失败", e)
        } finally {
            _toggleFavoriteDoing = false
        }
    }
}

/**
 * Numbers each record by its position in its own box's summary; boxes with no summary are skipped.
 */
private fun List<RecordBoxEntity>.fillSummaryIndex() {
    forEach { recordBox ->
        recordBox.recordSummary?.forEachIndexed { index, recordEntity ->
            recordEntity.indexInSummary = index
        }
    }
}
