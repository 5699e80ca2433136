/*
 * Renders a horizontally scrolling strip of release records related to a topic, each shown as a
 * 104dp-wide card with a cover, a related-count line and a one-line title. The public composable
 * draws nothing for an empty list. Otherwise it builds a LazyRow and passes each entry to the
 * private item composable, with a debounced click that routes the entry's action and a press
 * effect enabled only for entries that are not offline.
 */
package com.solnodex.symphony.note.topic.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.functional.ui.record.DynaRecordCover
import com.solnodex.infra.tool.compose.disallowParentInterceptOnDown
import com.solnodex.infra.tool.extensions.default
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.pressEffect
import com.solnodex.infra.tool.extensions.toFormattedNumberString
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteReleaseEntity
import com.solnodex.symphony.navigate.handleRouter

import kotlinx.collections.immutable.ImmutableList

@Composable
fun TopicRelateRecord(
    modifier: Modifier,
    list: ImmutableList<NoteReleaseEntity>
) {
    // With an empty list nothing is composed, so no list state is remembered and no row is laid
    // out.
    if (list.isNotEmpty()) {
        val listState = rememberLazyListState()
        LazyRow(modifier = modifier.fillMaxWidth().disallowParentInterceptOnDown(),
            state = listState,
            contentPadding = PaddingValues(start = 28.dp, end = 28.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // Items are addressed by index without keys, so each card's identity follows its
            // position in the list.
            items(list.size) { index ->
                val item = list[index]
                TopicRelateRecordItem(item, modifier = Modifier
                    .onClickWithDebounce {
                        // A null action leaves the click as a no-op.
                        item.action?.let { action -> action.handleRouter() }
                    }
                    .pressEffect(!item.isOffline()))
            }
        }
    }
}

@Composable
private fun TopicRelateRecordItem(item: NoteReleaseEntity, modifier: Modifier) {
    Column(modifier = modifier.width(104.dp), verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The cover receives the offline flag too, and a formatType passed through default(-1).
        DynaRecordCover(item.cover,
            item.isOffline(),
            0.dp,
            84.dp,
            item.formatType.default(-1), subFormatType = item.subFormatType)
        Spacer(Modifier.height(4.dp))
        // The related count is formatted before going into the string resource, and it stays on
        // one ellipsized line.
        Text(
            text = stringResource(id = R.string.topic_related_times,
                item.relatedTimes.toFormattedNumberString()),
            color = DynaColors.brand1,
            fontWeight = FontWeight.W600,
            fontSize = 12.sp,
            lineHeight = 16.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1)
        // A null title still renders as an empty line, so cards with and without titles keep the
        // same layout.
        Text(
            text = item.title ?: "",
            color = DynaColors.primary,
            style = DynaTextStyles.titleSmall.composeStyle,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1)
    }
}
