/*
 * Builds the flat item list for a note's comment section by combining seven flows by position:
 * page state, comments, replies per comment id, reply loading flags, reply errors, expansion
 * flags, and ids being deleted. Any new value from any source rebuilds the whole list. Each
 * comment becomes a Comment item followed by its Reply items, plus a LoadMoreReplies item when
 * expanded. The two size classes re-emit each upstream list or set as its size.
 */
package com.solnodex.symphony.note.details

import com.solnodex.symphony.common.data.solnodex.bean.note.NoteCommentEntity
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteReplyCommentEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

/**
 * 评论展示数据Flow组合器
 * 将评论List与相关状态Flow组合为所需数据
 */
class CommentDisplayFlow(
    private vararg val flows: Flow<Any?>,
) : Flow<CommentListDisplayState> {
    override suspend fun collect(collector: FlowCollector<CommentListDisplayState>) {
        // combine emits only once every flow has emitted, then again on each later value from any
        // of them; the order of the constructor's flows must match the indices read below.
        combine(flows.toList()) { flowArray ->
            val comments = flowArray[0] as CommentListState
            val commentsList = flowArray[1] as List<NoteCommentEntity>
            val repliesMap = flowArray[2] as Map<String, List<NoteReplyCommentEntity>>
            val isLoadingReplies = flowArray[3] as Map<String, Boolean>
            val repliesError = flowArray[4] as Map<String, String>
            val expandedState = flowArray[5] as Map<String, Boolean>
            val deletingIds = (flowArray[6] as Set<String>)

            val items = mutableListOf<CommentListItem>()

            // A comment whose commentId is null is skipped together with its replies.
            commentsList.forEach { comment ->
                val commentId = comment.commentId ?: return@forEach
                // 排除正在删除中的评论
                val replyList = repliesMap[commentId]
                    ?.filter { it.commentId !in deletingIds }
                    ?: emptyList()
                // A comment id missing from the map counts as not loading.
                val isLoading = isLoadingReplies[commentId] == true
                val error = repliesError[commentId]
                // A null replyCount counts as 0, so with no saved expansion a count of 3 starts
                // expanded and 0 starts collapsed.
                val replyCount = comment.replyCount ?: 0
                // 未设置展开状态时，有回复则默认展开
                val isExpanded = expandedState[commentId] ?: (replyCount > 0)
                val replies = replyList.toMutableList()

                // 添加评论项
                items.add(
                    CommentListItem.Comment(
                        comment,
                        replies,
                        isLoading,
                        isExpanded,
                        error,
                    ),
                )

                // 添加回复项
                replies.forEach { reply ->
                    items.add(
                        CommentListItem.Reply(
                            reply,
                            commentId,
                        ),
                    )
                }

                // 展开时添加"加载更多回复"按钮项
                if (isExpanded) {
                    // True only if at least one reply left after filtering is server data, so an
                    // empty reply list gives false.
                    val hasMore = replyList.any { it.isServerData }
                    items.add(
                        CommentListItem.LoadMoreReplies(
                            commentId,
                            isLoading,
                            replyCount,
                            hasMore,
                        ),
                    )
                }
            }

            // The fourth value is the inverse of hasNextPage.
            CommentListDisplayState(
                items,
                comments.isLoading,
                comments.isLoadingMore,
                !comments.hasNextPage,
                comments.error,
            )
        }.collect(collector)
    }
}

/**
 * List Flow 大小转换类
 */
class ListSizeFlow(
    private val flow: Flow<List<*>>,
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        // Each upstream emission yields one size, even when it repeats the previous size.
        flow.collect { list -> collector.emit(list.size) }
    }
}

/**
 * Set Flow 大小转换类
 */
class SetSizeFlow(
    private val flow: Flow<Set<*>>,
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        flow.collect { set -> collector.emit(set.size) }
    }
}
