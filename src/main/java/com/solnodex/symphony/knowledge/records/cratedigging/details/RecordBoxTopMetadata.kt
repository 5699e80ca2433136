/*
 * Builds the top header of a record box detail screen and wires up its share actions. TopMetadata
 * lays out the title, view count, description and creator in a column, and its heights and line
 * limits switch on showMetadata. Each share handler first runs a user-state check on the note view
 * model. Only inside that check's callback does it start the share work on the given coroutine
 * scope and report the share through RecordBoxDetailsViewModel.shareBox. Every click also records
 * a tracking label.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.infra.tool.extensions.toFormattedNumberString
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity
import com.solnodex.symphony.common.data.solnodex.bean.note.DynaAuthor
import com.solnodex.symphony.note.details.NoteDetailsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun TopMetadata(
    recordBox: RecordBoxEntity?,
    showMetadata: Boolean,
    titleModifier: Modifier = Modifier,
    authorModifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // The minimum height is applied before the null check below, so a null recordBox still
    // produces an empty column of 72dp or 82dp instead of collapsing.
    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
        modifier = titleModifier
            .heightIn(min = if (showMetadata) 72.dp else 82.dp)
            .fillMaxWidth()
    ) {
        if (recordBox == null) return
        val creator = recordBox.creator
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // weight(1f) gives the title the leftover width and ellipsizes it on one line, which
            // keeps the view count visible at the end of the row.
            Text(
                text = recordBox.properTitle.orEmpty(),
                fontSize = 20.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 28.sp,
                color = DynaColor.designColorA1,
                modifier = Modifier.weight(1f),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            // This is skipped when viewCount is null, and counts of zero or below are shown as 1,
            // so 0 becomes "1" before formatting.
            recordBox.viewCount?.let {
                Box(
                    Modifier
                        .padding(start = 5.dp)
                        .align(Alignment.CenterVertically),
                    contentAlignment = Alignment.CenterEnd
                ) {
                    Text(
                        context.getString(
                            R.string.person_turn_over_str_suffix,
                            it.coerceAtLeast(1).toFormattedNumberString()
                        ),
                        fontSize = 12.sp,
                        lineHeight = 18.sp,
                        color = DynaColor.designColorA8,
                        modifier = Modifier
                    )
                }
            }
        }
        val description = recordBox.description.orEmpty()
        // An absent or empty description adds nothing to the layout; when showMetadata is false
        // the description may wrap to two lines instead of one.
        if (description.isNotEmpty()) {
            Text(
                text = description,
                fontSize = 14.sp,
                lineHeight = 22.sp,
                modifier = Modifier.padding(top = 4.dp),
                color = DynaColor.designColorA8,
                maxLines = if (showMetadata) 1 else 2,
                overflow = TextOverflow.Ellipsis
            )
        }
        if (creator != null) {
            Row(
                horizontalArrangement = Arrangement.SpaceBetween, // 两端对齐
                verticalAlignment = Alignment.Top,
                modifier = authorModifier
            ) {
                AuthorInfo(
                    creator,
                    if (showMetadata) 2.dp else 10.dp,
                    modifier = Modifier.weight(1f, fill = false)
                )
                // The 30dp height gives the row at least the same height as the placeholder used
                // when there is no creator.
                Spacer(modifier = Modifier.height(30.dp).width(10.dp))
            }
        } else {
            // Without a creator, this reserves a 30dp band where the author row would sit, and
            // authorModifier is still applied.
            Spacer(
                modifier = authorModifier
                    .height(30.dp)
                    .padding(top = 6.dp)
            )
        }
    }
}

internal fun shareWxActionConfigLaunch(
    coroutineScope: CoroutineScope,
    viewModel: RecordBoxDetailsViewModel,
    recordBoxEntity: RecordBoxEntity
) {
    // launch returns at once, so shareBox below runs before shareBoxToWechat finishes and whatever
    // its outcome.
    coroutineScope.launch {
        shareBoxToWechat(recordBoxEntity)
    }
    viewModel.shareBox(recordBoxEntity)
}

internal fun onShareWxClick(
    viewModel: NoteDetailsViewModel,
    cratediggingViewModel: RecordBoxDetailsViewModel,
    coroutineScope: CoroutineScope,
    recordBoxEntity: RecordBoxEntity
) {
    // Sharing happens only if checkUserState invokes this lambda, while the tracking call below
    // runs on every click.
    viewModel.checkUserState {
        shareWxMoments(coroutineScope, cratediggingViewModel, recordBoxEntity)
    }
    cratediggingViewModel.trackButtonClick("分享-朋友圈")
}

private fun shareWxMoments(
    coroutineScope: CoroutineScope,
    viewModel: RecordBoxDetailsViewModel,
    recordBoxEntity: RecordBoxEntity
) {
    coroutineScope.launch {
        // This one-argument call resolves to a different shareWxMoments overload, not back to this
        // function, so there is no recursion.
        shareWxMoments(recordBoxEntity)
    }
    viewModel.shareBox(recordBoxEntity)
}

internal fun onShareImageClick(
    viewModel: NoteDetailsViewModel,
    cratediggingViewModel: RecordBoxDetailsViewModel,
    recordBoxEntity: RecordBoxEntity,
    shareActionSheet: MutableState<Boolean>
) {
    // As with the other handlers, the sheet opens only through checkUserState's callback, but the
    // click is tracked either way.
    viewModel.checkUserState {
        shareImage(cratediggingViewModel, recordBoxEntity, shareActionSheet)
    }
    cratediggingViewModel.trackButtonClick("分享-生成分享图")
}

private fun shareImage(
    viewModel: RecordBoxDetailsViewModel,
    recordBoxEntity: RecordBoxEntity,
    shareActionSheet: MutableState<Boolean>
) {
    // Setting the caller's state to true leaves showing the share sheet to whichever composable
    // reads that state.
    shareActionSheet.value = true
    viewModel.shareBox(recordBoxEntity)
}

/**
 * Runs the callback synchronously on the caller's thread, and any exception it throws reaches the
 * caller.
 */
internal fun invokeCallback(callback: () -> Unit) {
    callback.invoke()
}
