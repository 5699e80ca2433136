/*
 * Pages through release ratings via communityApi and keeps one like-state flow per comment id
 * beside the paged list. initializeLikeStatus seeds a flow from a loaded rating. toggleLike sends
 * the like request and, on success, writes the new state to both the flow and the list item.
 * updateLikeStatus overwrites both from values passed in by the caller. A per-comment in-flight
 * map blocks overlapping toggles, and resetToInitialState empties both maps.
 */
package com.solnodex.symphony.mine.mine.publish.rating

import androidx.lifecycle.viewModelScope
import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.common.data.solnodex.DynaCommunityApi
import com.solnodex.symphony.common.data.solnodex.bean.release.ReleaseRatingEntity
import com.solnodex.symphony.mine.mine.publish.RefreshPublishHelper
import com.solnodex.symphony.widget.compose.paging.config.ComposePagingConfig
import com.solnodex.symphony.widget.compose.paging.data.PagingResult
import com.solnodex.symphony.widget.compose.paging.viewmodel.BasePagingViewModel
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Release评分页面ViewModel
 * 继承自BasePagingViewModel，专门处理评分列表的分页逻辑
 */
class ReleaseRatingViewModel @Inject constructor(
    private val communityApi: DynaCommunityApi,
) : BasePagingViewModel<ReleaseRatingEntity>(
    getItemKey = { it.commentId ?: it.hashCode() },
    config = ComposePagingConfig(),
    autoLoad = true
) {

    // 点赞状态管理
    data class LikeStatus(
        val isLiked: Boolean = false,
        val likeCount: Int = 0,
        val isUpdateLike: Boolean = false  // 标记点赞状态刚被切换
    )

    // 为每个rating维护独立的点赞状态Flow
    private val _likeStatusFlows = HashMap<String, MutableStateFlow<LikeStatus>>()

    // 记录每个评论是否有点赞请求正在进行
    private val _likeRequestingStates = mutableMapOf<String, Boolean>()

    /**
     * 获取指定rating的点赞状态Flow
     */
    fun getLikeStatusFlow(ratingId: String): MutableStateFlow<LikeStatus> {
        /**
         * Missing entries are created with a default LikeStatus, whose count of 0 tells
         * initializeLikeStatus the flow is not yet seeded.
         */
        return _likeStatusFlows.getOrPut(ratingId) {
            MutableStateFlow(LikeStatus())
        }
    }

    /**
     * 初始化点赞状态（从rating数据中获取初始值）
     */
    fun initializeLikeStatus(rating: ReleaseRatingEntity) {
        // Ratings without a commentId are ignored, since every flow is keyed by it.
        rating.commentId?.let { commentId ->
            val likeStatusFlow = getLikeStatusFlow(commentId)
            // A nonzero count means the flow was already seeded or updated, so a stale entity
            // cannot overwrite it: after a toggle raises 3 to 4, re-seeding from an entity still
            // holding 3 is skipped, while a flow whose count is still 0 is re-seeded on every
            // call.
            if (likeStatusFlow.value.likeCount == 0) { // 只有在还没初始化时才设置
                likeStatusFlow.value = LikeStatus(
                    isLiked = rating.likeStatus == true,
                    likeCount = rating.likeCount ?: 0,
                    isUpdateLike = false
                )
            }
        }
    }

    // Requests one page; a failed call or business error is logged and surfaces as an exception.
    override suspend fun loadPage(page: Int, pageSize: Int): PagingResult<ReleaseRatingEntity> {
        return try {
            val response = communityApi.releaseRatingList(
                pageNo = page,
                pageSize = pageSize
            )

            DynaLog.d("releaseRatingList response=$response")

            // A non-success response becomes a paging business exception, which the catch below
            // logs and rethrows.
            if (!response.isSuccess()) {
                throw createPagingBusinessException(response.message)
            }

            // Null items count as an empty page, which also ends paging.
            val items = response.data.items ?: emptyList()
            // A full page signals more data: with pageSize 20, 20 items give hasMore true and 7
            // give false; an exact multiple costs one extra request that returns an empty page.
            val hasNext = items.size == pageSize

            // 如果是第一页，更新tab数量
            if (page == 1) {
                // Only the first page refreshes the tab count, taken from the response total.
                RefreshPublishHelper.updateTabCount(115, response.data.total)
            }

            PagingResult(
                data = items,
                hasMore = hasNext
            )
        } catch (e: Exception) {
            DynaLog.e("Release评分列表接口报错", e)
            // Rethrowing hands the error to the paging base class instead of returning an empty
            // result.
            throw e
        }
    }

    /**
     * 重置到初始状态 - 清理点赞相关的本地状态
     */
    suspend fun resetToInitialState() {
        // 清理点赞状态Flow
        _likeStatusFlows.clear()
        // 清理本地状态
        _likeRequestingStates.clear()
    }

    /**
     * 切换点赞状态
     */
    fun toggleLike(rating: ReleaseRatingEntity) {
        // The toggle does nothing unless commentId, record and its entityId are all present.
        val commentId = rating.commentId ?: return
        val record = rating.record ?: return
        val entityId = record.entityId ?: return

        // 防重复点击
        if (_likeRequestingStates[commentId] == true) return
        // The flag is set before the coroutine starts so a second tap returns at once; the finally
        // block clears it on success, failure or cancellation.
        _likeRequestingStates[commentId] = true

        viewModelScope.launch {
            try {
                val likeStatusFlow = getLikeStatusFlow(commentId)
                // The state is read once, and both the new count and the new like flag are derived
                // from this snapshot.
                val currentStatus = likeStatusFlow.value
                val willLike = !currentStatus.isLiked

                // 调用点赞API，传入当前点赞状态
                val response = communityApi.like(
                    entityId = commentId,
                    contentType = 115, // 评论点赞Type固定为 115
                    dislike = currentStatus.isLiked
                )

                // A non-success response leaves the flow and the list unchanged without logging.
                if (response.isSuccess()) {
                    // 计算新的点赞数
                    val newLikeCount = if (willLike) {
                        currentStatus.likeCount + 1
                    } else {
                        // Unliking never goes below zero: a liked rating with count 0 stays at 0.
                        maxOf(0, currentStatus.likeCount - 1)
                    }

                    // 更新点赞状态
                    likeStatusFlow.value = currentStatus.copy(
                        isLiked = !currentStatus.isLiked,
                        likeCount = newLikeCount,
                        isUpdateLike = true
                    )

                    // 局部更新对应的列表项
                    val updatedRating = rating.copy(
                        likeCount = newLikeCount,
                        likeStatus = willLike
                    )
                    // The paged list's copy is updated too, so it agrees with the flow when items
                    // are read again.
                    updateItemByHash(rating, updatedRating)

                    // 延迟 1 秒后重置 isUpdateLike 标志
                    delay(1000)
                    // Copies the latest value rather than the snapshot, so changes made during the
                    // one-second wait are kept and only the flag is cleared.
                    likeStatusFlow.value = likeStatusFlow.value.copy(isUpdateLike = false)
                }
            } catch (e: Exception) {
                // Errors are logged and swallowed, leaving the previous like state visible.
                DynaLog.e("点赞操作失败", e)
            } finally {
                _likeRequestingStates[commentId] = false
            }
        }
    }

    /**
     * 从Flutter更新点赞状态
     * @param commentId 评论ID
     * @param isLiked 新的点赞状态
     * @param likeCount 新的点赞数量
     */
    fun updateLikeStatus(commentId: String, isLiked: Boolean, likeCount: Int) {
        val likeStatusFlow = getLikeStatusFlow(commentId)
        val newStatus = LikeStatus(
            isLiked = isLiked,
            likeCount = likeCount,
            isUpdateLike = false
        )

        // Written unconditionally, unlike initializeLikeStatus; a nonzero count here also stops
        // later seeding from replacing it.
        likeStatusFlow.value = newStatus

        // 局部更新对应的列表项
        updateItem(
            predicate = { it.commentId == commentId },
            transform = { it.copy(likeCount = likeCount, likeStatus = isLiked) }
        )

        DynaLog.d("updateLikeStatusFromFlutter: commentId=$commentId, isLiked=$isLiked, likeCount=$likeCount")
    }
}
