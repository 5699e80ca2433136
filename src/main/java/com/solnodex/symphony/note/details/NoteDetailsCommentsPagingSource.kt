/*
 * Supplies pages of comments for one note, optionally narrowed by a comment id, from the community
 * API to the Paging library. Each request sends the previous page's lastId as its cursor, with a
 * missing key sent as an empty string, and paging ends when that cursor stops advancing.
 */
package com.solnodex.symphony.note.details

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.solnodex.symphony.common.data.solnodex.DynaCommunityApi
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteCommentEntity
import timber.log.Timber

class NoteDetailsCommentsPagingSource(
    private val apiService: DynaCommunityApi,
    private val noteId: String,
    private val commentId: String?,
) : PagingSource<String, NoteCommentEntity>() {

    /**
     * PagingSource instances are single-use, so callers need a factory to build a fresh source for
     * each refresh.
     */
    interface Factory {
        fun create(
            noteId:String,
            commentId:String?
        ): NoteDetailsCommentsPagingSource
    }

    override fun getRefreshKey(state: PagingState<String, NoteCommentEntity>): String? {
        // Null sends every refresh back to the first page instead of resuming near the current
        // scroll position.
        return null
    }

    override suspend fun load(params: LoadParams<String>): LoadResult<String, NoteCommentEntity> {
        try {
            val key = params.key ?: ""
            val response = apiService.commentList(noteId, commentId, key, params.loadSize)
            return if (response.isSuccess()) {
                val items = response.data.items ?: emptyList()
                val lastId = response.data.lastId
                LoadResult.Page(
                    items,
                    prevKey = params.key,
                    nextKey = if (key == lastId) {
                        null
                    } else {
                        lastId
                    }
                )
            } else {
                LoadResult.Error(Exception(response.message))
            }
        } catch (e: Exception) {
            Timber.e(e, "评论列表接口报错")
            return LoadResult.Error(e)
        }
    }

}
