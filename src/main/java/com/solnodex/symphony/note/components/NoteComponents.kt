package com.solnodex.symphony.note.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.solnodex.functional.ui.record.ReleaseCardViewStyle
import com.solnodex.symphony.common.data.solnodex.bean.note.DynaAuthor
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteImageEntity
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteReleaseEntity

/**
 * Public entry point for note widgets. Each member forwards to NoteComponentsImpl, so callers keep
 * these signatures and defaults while the implementation changes.
 */
object NoteComponents {

    @Composable
    fun Images(
        images: List<NoteImageEntity>,
        modifier: Modifier = Modifier,
    ) = NoteComponentsImpl.Images(images, modifier)

    @Composable
    fun CommentLikeStatus(
        likes: Int,
        isLike: Boolean,
        isComment: Boolean,
        onClickComment: (() -> Unit),
        modifier: Modifier = Modifier,
        commentLikeIconSize: Dp = 35.dp,
        commentLikeTextSize: Dp = 25.dp,
    ) = NoteComponentsImpl.CommentLikeStatus(
        likes,
        isLike,
        isComment,
        onClickComment,
        modifier,
        commentLikeIconSize,
        commentLikeTextSize,
    )

    @Composable
    fun MultipleRecordList(
        list: List<NoteReleaseEntity>,
        modifier: Modifier = Modifier,
    ) = NoteComponentsImpl.MultipleRecordList(list, modifier)

    @Composable
    fun HorizontalMultipleRecordList(
        list: List<NoteReleaseEntity>,
        modifier: Modifier = Modifier,
    ) = NoteComponentsImpl.HorizontalMultipleRecordList(list, modifier)

    @Composable
    fun SingleRecordItem(
        entity: NoteReleaseEntity?,
        onPlayClick: ((String) -> Unit)? = null,
        onClickCard: (() -> Unit)? = null,
        modifier: Modifier = Modifier,
        style: ReleaseCardViewStyle? = ReleaseCardViewStyle.ThreeLineStyleFormatStyle,
    ) = NoteComponentsImpl.SingleRecordItem(entity, onPlayClick, onClickCard, modifier, style)

    /**
     * The implementation expects modifier before contentColor, the reverse of this signature.
     */
    @Composable
    fun NoteAuthorInfo(
        entity: DynaAuthor,
        contentColor: Color,
        modifier: Modifier = Modifier,
    ) = NoteComponentsImpl.NoteAuthorInfo(entity, modifier, contentColor)

    /**
     * The implementation takes modifier between onCommentClick and collections, so arguments are
     * passed in a different order than declared here. Keep the two lists aligned by position when
     * changing either signature.
     */
    @Composable
    fun LikeCommentCollectionStatus(
        likes: Int,
        isLike: Boolean,
        isSupportLike: Boolean,
        onLikeClick: (() -> Unit),
        comments: Int,
        onCommentClick: (() -> Unit),
        collections: Int,
        isCollected: Boolean,
        isSupportCollect: Boolean,
        onCollectionClick: (() -> Unit),
        modifier: Modifier = Modifier,
    ) = NoteComponentsImpl.LikeCommentCollectionStatus(
        likes,
        isLike,
        isSupportLike,
        onLikeClick,
        comments,
        onCommentClick,
        modifier,
        collections,
        isCollected,
        isSupportCollect,
        onCollectionClick,
    )

    /**
     * fontSize defaults to 20.sp, and maxLines to 2.
     */
    @Composable
    fun NoteTitle(
        title: String?,
        modifier: Modifier = Modifier,
        maxLines: Int = 2,
        minHeight: Dp = 0.dp,
        fontSize: TextUnit = 20.sp,
    ) {
        // A null or empty title emits nothing, so no space is reserved and minHeight has no effect
        // in that case.
        if (!title.isNullOrEmpty()) {
            NoteComponentsImpl.NoteTitle(modifier, title, maxLines, minHeight, fontSize)
        }
    }
}
