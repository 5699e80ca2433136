/*
 * Exposes note-screen composables through the NoteComponents object, which forwards each call to
 * NoteComponentsImpl; NoteTitle forwards only when the title is non-empty. Some wrappers pass
 * arguments to the implementation in a different order than they declare them, so signature
 * changes must keep that positional mapping. MaxWidthCountText sizes a count label from a measured
 * digit-normalised copy of its text. Two previews render record lists built from default
 * NoteReleaseEntity instances.
 */
package com.solnodex.symphony.note.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solnodex.common.base.theme.DynaColor

import com.solnodex.functional.ui.record.ReleaseCardViewStyle
import com.solnodex.symphony.common.data.solnodex.bean.note.DynaAuthor
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteImageEntity
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteReleaseEntity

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
     * Forwards modifier before contentColor, the reverse of this wrapper's parameter order, so the
     * implementation's positional order must stay matched.
     */
    @Composable
    fun NoteAuthorInfo(
        entity: DynaAuthor,
        contentColor: Color,
        modifier: Modifier = Modifier,
    ) = NoteComponentsImpl.NoteAuthorInfo(entity, modifier, contentColor)

    /**
     * Passes modifier to the implementation between onCommentClick and collections rather than
     * last, so reordering either side silently misroutes arguments of the same type.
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
     * Forwards with modifier first. A null or empty title emits nothing, so minHeight reserves no
     * space in that case.
     */
    @Composable
    fun NoteTitle(
        title: String?,
        modifier: Modifier = Modifier,
        maxLines: Int = 2,
        minHeight: Dp = 0.dp,
        fontSize: TextUnit = 20.sp,
    ) {
        if (!title.isNullOrEmpty()) {
            NoteComponentsImpl.NoteTitle(modifier, title, maxLines, minHeight, fontSize)
        }
    }
}

/**
 * Matches one ASCII digit at a time; separators, letters and other characters pass through
 * unchanged.
 */
private val maxWidthTextRegex = Regex("[0-9]")

// Reserves the width of the widest digits ("8") so the text keeps a stable width as the count changes.
@Composable
fun MaxWidthCountText(
    text: String,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 14.sp,
    color: Color = DynaColor.designColorA6,
) {
    val textMeasurer = rememberTextMeasurer()
    // Keyed on text. For example, "1,024" becomes "8,888", and "12" and "19" both become "88".
    val maxText = remember(text) { text.replace(maxWidthTextRegex, "8") }
    // The width is in pixels. It is re-measured only when maxText or fontSize changes, so counts
    // with the same digit layout reuse the cached width. Only fontSize is set in the measuring
    // style.
    val textWidth = remember(maxText, fontSize) { textMeasurer.measure(maxText, style = TextStyle(fontSize = fontSize)).size.width }
    val density = LocalDensity.current
    // Converts the pixel width to dp with the current density so the box matches the measured
    // string on any screen.
    Box(
        modifier = modifier.width(with(density) { textWidth.toDp() }),
        contentAlignment = Alignment.TopStart,
    ) {
        // Center alignment overrides the box's TopStart default, so a narrower real count is
        // centred within the reserved width.
        Text(
            text = text,
            modifier = Modifier.align(Alignment.Center),
            color = color,
            fontSize = fontSize,
        )
    }
}

@Preview
@Composable
fun MultiRecordItemPreview() {
    // Six default entities give the horizontal list enough items to show its layout in the
    // preview.
    NoteComponents.HorizontalMultipleRecordList(
        listOf(
            NoteReleaseEntity(),
            NoteReleaseEntity(),
            NoteReleaseEntity(),
            NoteReleaseEntity(),
            NoteReleaseEntity(),
            NoteReleaseEntity(),
        ),
    )
}

@Preview
@Composable
fun SingleRecordItemPreview() {
    val record = NoteReleaseEntity()
    // Passes empty callbacks positionally as onPlayClick and onClickCard and leaves style at its
    // default three-line format.
    NoteComponents.SingleRecordItem(
        record,
        { _: String ->

        },
        {

        })
}
