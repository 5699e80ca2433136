package com.solnodex.symphony.note.details

import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewmodel.compose.viewModel
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.common.ui.typography.toComposeTextStyle
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteDetailsEntity
import com.solnodex.symphony.common.data.solnodex.bean.note.INoteComment
import com.solnodex.symphony.note.components.NoteComponents

/**
 * The note details page: the note (author, images, title, text, records), its comments with
 * replies and comment likes, and a bottom bar with the comment input and like/comment/collect.
 * State and actions come from the activity's NoteDetailsViewModel.
 */
@Composable
fun NoteDetailsScreen() {
    val viewModel: NoteDetailsViewModel = viewModel(LocalContext.current as ComponentActivity)
    val pageStateFlow = remember(viewModel) { viewModel.noteDetailsPageStatus.asFlow() }
    val pageState by pageStateFlow.collectAsState(initial = viewModel.noteDetailsPageStatus.value)
    when (val state = pageState) {
        is NoteDetailsViewModel.NoteDetailsPageState.Success -> NoteDetailsContent(viewModel, state.details)
        is NoteDetailsViewModel.NoteDetailsPageState.Loading ->
            // Details handed over by the opener are shown while the note loads.
            state.details?.let { NoteDetailsContent(viewModel, it) } ?: CenterText("加载中…")
        is NoteDetailsViewModel.NoteDetailsPageState.Error ->
            if (state.isContentDoesNotExist) {
                CenterText("内容不存在")
            } else {
                CenterText("加载失败，点击重试", Modifier.clickable { viewModel.resetAndReloadNote() })
            }
        null -> CenterText("加载中…")
    }
}

@Composable
private fun CenterText(text: String, modifier: Modifier = Modifier) {
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text(text = text, color = DynaColors.tertiary, style = DynaTextStyles.bodyMedium.toComposeTextStyle())
    }
}

@Composable
private fun NoteDetailsContent(viewModel: NoteDetailsViewModel, details: NoteDetailsEntity) {
    val commentState by viewModel.commentDisplayState.collectAsState()
    val commentCount by viewModel.commentCount.collectAsState()
    val listState = rememberLazyListState()

    // Loads the next comment page when the last visible row comes near the end of the comments.
    LaunchedEffect(listState, viewModel) {
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0 }.collect { lastIndex ->
            if (viewModel.shouldLoadMore(lastIndex - NOTE_HEADER_ITEMS)) viewModel.loadMoreComments()
        }
    }

    Column(modifier = Modifier.fillMaxSize().background(DynaColors.white)) {
        LazyColumn(state = listState, modifier = Modifier.weight(1f).fillMaxWidth()) {
            item {
                Column(modifier = Modifier.padding(horizontal = 16.dp)) {
                    details.owner?.let { NoteComponents.NoteAuthorInfo(it, DynaColors.primary) }
                    NoteComponents.Images(details.images.orEmpty())
                    NoteComponents.NoteTitle(details.title, modifier = Modifier.padding(top = 12.dp), maxLines = Int.MAX_VALUE)
                    details.text?.takeIf { it.isNotEmpty() }?.let {
                        Text(
                            text = it,
                            color = DynaColors.primary,
                            style = DynaTextStyles.bodyMedium.toComposeTextStyle(),
                            modifier = Modifier.padding(top = 8.dp),
                        )
                    }
                    NoteComponents.MultipleRecordList(details.records.orEmpty())
                }
            }
            item {
                Text(
                    text = "共${commentCount}条评论",
                    color = DynaColors.primary,
                    style = DynaTextStyles.bodyMedium.toComposeTextStyle(),
                    modifier = Modifier.padding(start = 16.dp, top = 20.dp, bottom = 8.dp),
                )
            }
            if (commentState.items.isEmpty() && !commentState.isLoading) {
                item(content = firstCommentHintItem)
            }
            itemsIndexed(commentState.items, key = { index, item -> item.comment.commentId ?: "comment$index" }) { _, item ->
                CommentItem(viewModel, item)
            }
        }
        BottomBar(viewModel)
    }
}

/**
 * A comment with its first reply, the loaded replies and the "more replies" entry.
 */
@Composable
private fun CommentItem(viewModel: NoteDetailsViewModel, item: NoteCommentDisplayUiModel) {
    val commentId = item.comment.commentId.orEmpty()
    val likeStatus by viewModel.getCommentLikeStatus(commentId).collectAsState()
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        Row(verticalAlignment = Alignment.Top) {
            CommentText(item.comment, Modifier.weight(1f).clickable { viewModel.setReplyToComment(item.comment) })
            NoteComponents.CommentLikeStatus(
                likes = likeStatus.likeCount,
                isLike = likeStatus.isLiked,
                isComment = true,
                onClickComment = { viewModel.toggleCommentLike(commentId) },
            )
        }
        val replies = listOfNotNull(item.firstReply) + item.loadedReplies
        replies.forEach { reply ->
            CommentText(
                reply,
                Modifier.padding(start = 32.dp, top = 6.dp).clickable { viewModel.setReplyToReply(reply, commentId) },
            )
        }
        val pagination = item.replyPagination
        if (pagination.displayRepliesCount > 0 && (pagination.hasMore || pagination.lastId == null)) {
            Text(
                text = if (item.replyLoadingState) "加载中…" else "展开${pagination.displayRepliesCount}条回复",
                color = DynaColors.tertiary,
                style = DynaTextStyles.bodyMedium.toComposeTextStyle(),
                modifier = Modifier
                    .padding(start = 32.dp, top = 6.dp)
                    .clickable(enabled = !item.replyLoadingState) { viewModel.loadMoreReplies(commentId) },
            )
        }
    }
}

@Composable
private fun CommentText(comment: INoteComment, modifier: Modifier = Modifier) {
    Column(modifier = modifier) {
        Text(
            text = comment.owner?.name.orEmpty(),
            color = DynaColors.tertiary,
            style = DynaTextStyles.bodyMedium.toComposeTextStyle(),
        )
        Text(
            text = comment.comment.orEmpty(),
            color = DynaColors.primary,
            style = DynaTextStyles.bodyMedium.toComposeTextStyle(),
        )
    }
}

@Composable
private fun BottomBar(viewModel: NoteDetailsViewModel) {
    val context = LocalContext.current
    val likeStatus by viewModel.likeStatus.collectAsState()
    val likeCount by viewModel.likeCount.collectAsState()
    val collectStatus by viewModel.collectStatus.collectAsState()
    val collectCount by viewModel.collectCount.collectAsState()
    val commentCount by viewModel.commentCount.collectAsState()
    val replyToComment by viewModel.replyToComment.collectAsState()
    val replyToReply by viewModel.replyToReply.collectAsState()
    val replyName = (replyToReply ?: replyToComment)?.owner?.name

    // A bar of fixed height: the like/comment/collect row fills the height it is given, which would take the list's.
    Row(
        modifier = Modifier.fillMaxWidth().height(60.dp).padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Box(modifier = Modifier.weight(1f)) {
            if (viewModel.commentText.isEmpty()) {
                Text(
                    text = replyName?.let { "回复 $it" } ?: "说点什么…",
                    color = DynaColors.tertiary,
                    style = DynaTextStyles.bodyMedium.toComposeTextStyle(),
                )
            }
            BasicTextField(
                value = viewModel.commentText,
                onValueChange = { viewModel.updateCommentText(it) },
                textStyle = DynaTextStyles.bodyMedium.toComposeTextStyle(),
                modifier = Modifier.fillMaxWidth(),
            )
        }
        if (viewModel.commentText.isNotBlank()) {
            Text(
                text = "发送",
                color = DynaColors.primary,
                style = DynaTextStyles.bodyMedium.toComposeTextStyle(),
                modifier = Modifier.clickable { viewModel.checkUserState { viewModel.sendContent(viewModel.commentText) } },
            )
        } else {
            NoteComponents.LikeCommentCollectionStatus(
                likes = likeCount,
                isLike = likeStatus.status,
                isSupportLike = true,
                onLikeClick = { viewModel.toggleLike(context) },
                comments = commentCount,
                onCommentClick = { },
                collections = collectCount,
                isCollected = collectStatus.status,
                isSupportCollect = true,
                onCollectionClick = { viewModel.checkToggleCollect(context) },
            )
        }
    }
}

/**
 * Rows of the list above the first comment: the note and the comment count.
 */
private const val NOTE_HEADER_ITEMS = 2
