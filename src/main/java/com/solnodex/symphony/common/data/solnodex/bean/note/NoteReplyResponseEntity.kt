package com.solnodex.symphony.common.data.solnodex.bean.note

import com.google.gson.annotations.SerializedName

/**
 * 评论列表响应实体。
 */
data class NoteReplyResponseEntity(
    @SerializedName("total") val total: Int,
    @SerializedName("lastId") val lastId: String?,
    @SerializedName("items") val items: List<NoteReplyCommentEntity>?,
    @SerializedName("hasMore") val hasMore: Boolean? = null
)
