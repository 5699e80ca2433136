/*
 * Renders the comprehensive search results page. SearchComprehensiveScreen collects the view
 * model's uiState and params flows and maps each UI state to a PageState for PageStateLayout. Only
 * the Success state supplies the list that ContentScreen draws in a LazyColumn. ContentScreen
 * scrolls back to the top when the keyword changes and lays a feedback button over the list.
 * ArtistCard, ReleaseCard, SectionTitle and BottomActionBar are the row pieces; clicks in the
 * cards route actions through handleRouter and report to callbacks passed down from
 * SearchComprehensiveScreen. getHighlightedText colours each non-overlapping, case-insensitive
 * keyword match in the artist texts.
 */
package com.solnodex.symphony.search.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.common.ui.widget.PlaceholderIcon
import com.solnodex.common.ui.widget.compose.PageStateLayout
import com.solnodex.common.ui.widget.pagestate.PageAction
import com.solnodex.common.ui.widget.pagestate.PageState
import com.solnodex.common.ui.widget.pagestate.PageStateStyle
import com.solnodex.component.account.api.AccountLoginGate
import com.solnodex.functional.ui.record.DynaReleaseCard
import com.solnodex.functional.ui.record.ReleaseCardViewStyle
import com.solnodex.infra.tool.extensions.onClickWithDebounceFix
import com.solnodex.infra.tool.extensions.onClickWithDebounceGesture
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.compose.utils.DynaAsyncImage
import com.solnodex.symphony.compose.utils.DynaAsyncImageHolderType
import com.solnodex.symphony.navigate.handleRouter
import com.solnodex.symphony.record.RecordUploadedActivity
import com.solnodex.symphony.search.viewmodel.ComprehensiveItem
import com.solnodex.symphony.search.viewmodel.ComprehensiveUIState
import com.solnodex.symphony.search.viewmodel.SearchComprehensiveViewModel
import com.solnodex.symphony.widget.SmartRefreshOverscrollContainer
import com.solnodex.symphony.widget.toReleaseCardData

/**
 * Draws one artist result as an 80dp clickable row (circular 56dp cover, highlighted title and
 * profile, trailing arrow). Below it come an optional "more artists" bar and an optional divider
 * band, so the card's height depends on hasMore and hasRecords.
 */
@Composable
internal fun ArtistCard(
    artist: ComprehensiveItem.Artist,
    onMoreClick: () -> Unit,
    params: SearchComprehensiveViewModel.SearchParams,
    onArtistClick: (ComprehensiveItem.Artist) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A click on the row first routes artist.moreAction and then calls onArtistClick with the
        // same item, so the callback runs after navigation has been requested.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(80.dp)
                .onClickWithDebounceFix {
                    handleRouter(artist.moreAction)
                    onArtistClick(artist)
                },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            DynaAsyncImage(
                artist.artist.cover,
                holderType = DynaAsyncImageHolderType.Medium,
                modifier = Modifier
                    .size(56.dp)
                    .clip(CircleShape),
                contentScale = ContentScale.Crop,
            )

            Column(
                modifier = Modifier
                    .weight(1f)
                    .wrapContentHeight()
                    .padding(start = 12.dp, end = 12.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                // A null title or null keyword becomes an empty string, and getHighlightedText
                // then returns the text unstyled. Both lines are forced to one line and end with
                // an ellipsis.
                Text(
                    text = getHighlightedText(artist.artist.title ?: "", params.searchKeyword ?: ""),
                    color = DynaColors.primary,
                    style = DynaTextStyles.titleSmall.composeStyle,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false
                )
                Text(
                    text = getHighlightedText(artist.artist.profile ?: "", params.searchKeyword ?: ""),
                    color = DynaColors.tertiary,
                    style = DynaTextStyles.bodySmall.composeStyle,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false
                )
            }

            Image(
                painter = painterResource(R.drawable.ic_arrow_right),
                contentDescription = null,
                modifier = Modifier
                    .size(20.dp)
                    .align(Alignment.CenterVertically),
                contentScale = ContentScale.FillBounds
            )
        }

        // The bar passes onMoreClick straight through, so "more artists" handling is entirely up
        // to the caller.
        if (artist.hasMore) {
            BottomActionBar(
                modifier = Modifier,
                text = stringResource(R.string.more_artist),
                onClick = onMoreClick,
            )
        }

        // The divider sits vertically centred in a 41dp band, which leaves space above and below
        // the 1dp line.
        if (artist.hasRecords) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(41.dp),
                contentAlignment = Alignment.Center
            ) {
                HorizontalDivider(
                    modifier = Modifier.fillMaxWidth(),
                    thickness = 1.dp,
                    color = DynaColors.outline
                )
            }
        }
    }
}

/**
 * Draws a full-width 40dp row with centred text and a small arrow. The whole row is the click
 * target, and it calls onClick through onClickWithDebounceFix.
 */
@Composable
internal fun BottomActionBar(
    modifier: Modifier,
    text: String,
    onClick: () -> Unit
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(40.dp)
            .onClickWithDebounceFix { onClick() },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = text,
            color = DynaColors.secondary,
            style = DynaTextStyles.buttonSmall.composeStyle,
            modifier = Modifier.padding(end = 4.dp)
        )
        Image(
            painter = painterResource(R.drawable.ic_arrow_right_wrap),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
        )
    }
}

/**
 * Hosts the result list and the floating feedback button. The list state is remembered here, so it
 * lives only as long as this composable stays in composition.
 */
@Composable
private fun ContentScreen(
    list: List<ComprehensiveItem>,
    onRecordClick: (RecordEntity, Int) -> Unit,
    onMoreRecords: () -> Unit,
    onMoreArtists: () -> Unit,
    onArtistClick: (ComprehensiveItem.Artist) -> Unit,
    model: SearchComprehensiveViewModel,
    params: SearchComprehensiveViewModel.SearchParams
) {
    val context = LocalContext.current
    val listState = rememberLazyListState()

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        // Scroll back to the top whenever the keyword changes
        LaunchedEffect(params.searchKeyword) {
            // The effect also runs on first composition. scrollToItem jumps to index 0 without
            // animation.
            listState.scrollToItem(0)
        }

        SmartRefreshOverscrollContainer(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 4.dp),
        ) { smartModifier ->
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .then(smartModifier),
                state = listState,
                contentPadding = PaddingValues(start = 20.dp, end = 20.dp)
            ) {
                // Each row is drawn by SearchItemContent for its item kind; no row has a key.
                val itemContent = SearchItemContent(list, onMoreArtists, params, onArtistClick, context, model, onRecordClick, onMoreRecords)
                // Emits list.size rows and hands each index to the shared itemContent lambda. The
                // content type for each index comes from ItemContentTypeAt over the same list.
                items(list.size, contentType = ItemContentTypeAt(NullItemKey, list)) { index ->
                    itemContent.invoke(this, index)
                }
            }
        }

        // The interaction source is remembered so the pressed state survives recomposition. It is
        // shared by the clickable below and the press-state collector.
        val source = remember { MutableInteractionSource() }
        val pressState = source.collectIsPressedAsState()

        // The button sits at the bottom end of the Box, 24dp above the bottom edge, on top of the
        // list because it is declared after it.
        Box(
            modifier = Modifier
                .wrapContentSize()
                .align(Alignment.BottomEnd)
                .padding(bottom = 24.dp)
                .clickable(source, indication = null) {
                    // When model.action is null, the click does nothing.
                    model.action?.let { action ->
                        handleRouter(action)
                    }
                },
            contentAlignment = Alignment.TopStart
        ) {
            // With indication = null there is no ripple, so swapping between the pressed and
            // normal drawables is the only press feedback.
            Image(
                painter = painterResource(if (pressState.value) R.drawable.ic_search_feedback_pressed else R.drawable.ic_search_feedback_normal),
                contentDescription = null,
            )
        }
    }
}


/**
 * 使用DynaReleaseCard组件的版本
 */
@Composable
internal fun ReleaseCard(
    entity: RecordEntity,
    onOfflineChanged: (Boolean) -> Unit,
    onMoreClick: () -> Unit,
    searchKeyword: String
) {
    // Draws one release row. isOffline is read once per entity instance, and the remembered value
    // drives both the click branch and the dimming below.
    val isOffline = remember(entity) { entity.isOffline }
    val context = LocalContext.current

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp)
            .onClickWithDebounceGesture(
                enable = true,
            ) {
                // onMoreClick runs on every click before the offline check, so the caller is
                // notified even when the row only shows the expired toast. Otherwise entity.action
                // is routed if present.
                onMoreClick()
                if (isOffline) {
                    DynaToast.show(R.string.expired_cannot_viewed_data)
                } else {
                    entity.action?.let { action ->
                        handleRouter(action)
                    }
                }
            }
            .graphicsLayer {
                // Offline rows are drawn at 30% opacity but stay clickable.
                if (isOffline) {
                    alpha = 0.3f
                }
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The version entry is shown only when masterAction is non-null, and tapping it routes
        // that action.
        DynaReleaseCard(
            modifier = Modifier.weight(1f),
            style = ReleaseCardViewStyle.FiveLineStyle,
            data = entity.toReleaseCardData(),
            keyword = searchKeyword,
            showVersion = entity.masterAction != null,
            onVersionClick = {
                handleRouter(entity.masterAction)
            }
        )

        Box(
            modifier = Modifier
                .padding(start = 12.dp)
                .wrapContentWidth()
                .height(30.dp),
            contentAlignment = Alignment.Center
        ) {
            // The branches are checked in order, so an entity that is both owned and wanted shows
            // only the owned label. An entity that is neither shows a tinted arrow.
            when {
                entity.isOwned -> {
                    Text(
                        text = stringResource(R.string.record_owner),
                        color = DynaColors.quaternary,
                        style = DynaTextStyles.bodySmall.composeStyle
                    )
                }

                entity.isWanted -> {
                    Text(
                        text = stringResource(R.string.record_want),
                        color = DynaColors.quaternary,
                        style = DynaTextStyles.bodySmall.composeStyle
                    )
                }

                else -> {
                    Icon(
                        painter = painterResource(R.drawable.ic_arrow_right),
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = DynaColors.quaternary
                    )
                }
            }
        }
    }
}

/**
 * Entry composable for the page. Each new uiState or params emission recomposes it, rebuilding the
 * PageState and passing the current keyword down to the list.
 */
@Composable
fun SearchComprehensiveScreen(
    model: SearchComprehensiveViewModel,
    onRecordClick: (RecordEntity, Int) -> Unit,
    onMoreRecords: () -> Unit,
    onMoreArtists: () -> Unit,
    onArtistClick: (ComprehensiveItem.Artist) -> Unit
) {
    val uiState by model.uiState.collectAsState()
    val params by model.params.collectAsState()
    val context = LocalContext.current

    // Loading is offset 100dp from the top. Success maps to PageState.Content, and Error and Empty
    // get their own icons.
    val pageState = when(uiState) {
        is ComprehensiveUIState.Loading -> PageState.Loading(
            style = PageStateStyle(
                topOffsetDp = 100
            )
        )
        is ComprehensiveUIState.Success -> PageState.Content
        is ComprehensiveUIState.Error -> PageState.Error(
            message = (uiState as ComprehensiveUIState.Error).message,
            action = PageAction.retry { model.loadData(true) },
            style = PageStateStyle(
                icon = PlaceholderIcon.HEADPHONE
            )
        )
        is ComprehensiveUIState.Empty -> {
            // The empty-state button opens RecordUploadedActivity only when
            // AccountLoginGate.isLoginRequired returns false for this context.
            PageState.Empty(
                message = "暂未检索到相关内容",
                action = PageAction(
                    text = context.getString(R.string.manually_add_records),
                    onClick = { if(!AccountLoginGate.isLoginRequired(context)) RecordUploadedActivity.start(context) }
                ),
                style = PageStateStyle(
                    icon = PlaceholderIcon.SEARCH
                )
            )
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        PageStateLayout(
            state = pageState,
            modifier = Modifier.fillMaxSize()
        ) {
            // The cast requires uiState to be Success. Success is the only state mapped to
            // PageState.Content, so this content belongs to that case alone.
            ContentScreen(
                (uiState as ComprehensiveUIState.Success).data,
                onRecordClick,
                onMoreRecords,
                onMoreArtists,
                onArtistClick,
                model,
                params,
            )
        }

        // The feedback link is drawn only for the Empty state, 40dp above the bottom centre, over
        // the page-state layout. Its click routes model.action when that action is non-null.
        if (uiState is ComprehensiveUIState.Empty) {
            FeedbackAction(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 40.dp)
            ) {
                model.action?.let { action ->
                    handleRouter(action)
                }
            }
        }
    }
}

/**
 * Draws a one-line section header in a 40dp box. The text is aligned to the bottom with 4dp of
 * padding, so extra height falls above the title.
 */
@Composable
internal fun SectionTitle(title: String) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(40.dp)
            .padding(bottom = 4.dp),
        contentAlignment = Alignment.BottomCenter,
    ) {
        Text(
            text = title,
            color = DynaColors.primary,
            style = DynaTextStyles.headerMedium.composeStyle,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            softWrap = false
        )
    }
}

/**
 * Draws a 40dp row with the feedback label and a 6×16dp arrow, 4dp apart. The whole row calls
 * onClick through onClickWithDebounceFix.
 */
@Composable
private fun FeedbackAction(modifier: Modifier = Modifier, onClick: () -> Unit) {
    Row(
        modifier = modifier
            .onClickWithDebounceFix {
                onClick()
            }
            .height(40.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            textAlign = TextAlign.Center,
            text = stringResource(R.string.scan_fail_feedback),
            color = DynaColors.secondary,
            style = DynaTextStyles.buttonSmall.composeStyle,
        )
        Spacer(Modifier.width(4.dp))
        Image(
            modifier = Modifier
                .width(6.dp)
                .height(16.dp),
            painter = painterResource(R.drawable.ic_arrow_right_wrap),
            contentDescription = null
        )
    }
}

/**
 * Returns the text with each keyword match coloured brand1. The empty-keyword guard is needed
 * because indexOf of an empty string returns start every time, so start would never advance and
 * the loop below would never end.
 */
@Composable
private fun getHighlightedText(text: String, keyword: String) = if (text.isEmpty() || keyword.isEmpty()) {
    AnnotatedString(text)
} else {
    // Match indices come from the lowercased copies but are applied to the original text; the
    // copies are lowercased char by char, so they keep every character's length. Each match keeps
    // its original casing, and only its colour changes.
    val lowerText = text.map { it.lowercaseChar() }.joinToString("")
    val lowerKeyword = keyword.map { it.lowercaseChar() }.joinToString("")
    buildAnnotatedString {
        var start = 0
        while (true) {
            // Example: text "Blue Note" and keyword "note" give the index 5. The loop appends
            // "Blue ", then "Note" in brand1, and sets start to 9. The next search returns -1, and
            // the empty remainder is appended.
            val index = lowerText.indexOf(lowerKeyword, start)
            if (index == -1) {
                append(text.substring(start))
                break
            }
            append(text.substring(start, index))
            // pushStyle returns the stack depth, and pop(styleIndex) restores the stack to that
            // depth. The finally block keeps the builder's style stack balanced even if the append
            // throws.
            val styleIndex = pushStyle(SpanStyle(color = DynaColors.brand1))
            try {
                append(text.substring(index, index + keyword.length))
            } finally {
                pop(styleIndex)
            }
            // Searching resumes after the whole match, so overlapping matches are skipped. For
            // text "aaa" and keyword "aa", only indices 0–1 are coloured, and the last "a" is
            // appended plain.
            start = index + keyword.length
        }
    }
}
