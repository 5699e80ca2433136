/*
 * Shows a swipeable detail view of crate-digging records with a top bar, a card carousel and
 * previous, play/pause and next controls. The public screen reads the record list from a view
 * model and passes it to a private content composable. That composable reorders the list and opens
 * the pager on the requested record. It then derives the current record and the card animation
 * state from the pager. The previous and next buttons only change a selected index, and the
 * animation state compares that index with the pager's settled page.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import org.json.JSONObject

/**
 * The view model key includes initialRecordId, so each starting record gets its own view model
 * instance. Record clicks and share progress are dropped here with empty lambdas, and trackLogData
 * only feeds the two modifiers the view model builds for the top bar and the card container.
 */
@Composable
fun CrateDiggingDetailsScreen(
    onBack: () -> Unit,
    initialRecordId: String = "",
    modifier: Modifier = Modifier,
    viewModel: CrateDiggingDetailsViewModel = hiltViewModel(
        key = "crate_digging_details_vm_${initialRecordId}"
    ),
    trackLogData: JSONObject?,
) {
    LogCompat.d("RecordDetails", "CrateDiggingDetailsScreen initialRecordId=$initialRecordId")
    // collectAsState recomposes the screen whenever the view model's record flow emits, and .value
    // reads the current list.
    val entities = viewModel.recordEntities.collectAsState().value

    CrateDiggingDetailsContent(
        recordEntities = entities,
        initialRecordId = initialRecordId,
        onBack = onBack,
        onRecordClick = { },
        onShareProgressChanged = { _, _ -> },
        modifier = modifier,
        backContainerModifier = viewModel.provideBackContainerModifier(
            logData = trackLogData
        ),
        cardContainerModifier = viewModel.provideCardContainerModifier(
            logData = trackLogData,
        ),
    )
}

/**
 * The preview uses the default empty list, so the pager state is null, the card area becomes a
 * spacer and the controls are disabled.
 */
@Preview
@Composable
fun CrateDiggingDetailsScreenPreview() {
    CrateDiggingDetailsContent(
        onBack = {}
    )
}

@Composable
private fun CrateDiggingDetailsContent(
    recordEntities: List<RecordEntity> = emptyList(),
    initialRecordId: String = "",
    modifier: Modifier = Modifier,
    backContainerModifier: Modifier = Modifier,
    cardContainerModifier: Modifier = Modifier,
    onBack: () -> Unit,
    onRecordClick: (RecordEntity) -> Unit = {},
    onShareProgressChanged: (Boolean, Float) -> Unit = { _, _ -> },
    ) {

    val context = LocalContext.current
    // This is recomputed only when the initial id or the incoming list changes, and the ordering
    // itself is done by orderRecordEntitiesForDetails.
    val displayRecords = remember(initialRecordId, recordEntities) {
        orderRecordEntitiesForDetails(recordEntities, initialRecordId)
    }
    val initialPage = remember(initialRecordId, displayRecords) {
        // Falls back to page 0 when the id is not found. For example, with records [a, b, c] the
        // id "b" opens on page 1, while "z" opens on page 0.
        displayRecords.indexOfFirst { it.entityId == initialRecordId }.takeIf { it >= 0 } ?: 0
    }
    // No pager is created for an empty list, so every later use checks for null.
    val pagerState = if (displayRecords.isEmpty()) null else rememberPagerState(
        initialPage = initialPage,
        pageCount = { displayRecords.size }
    )
    // Because it is keyed on pagerState, a new pager resets the selection to initialPage. It holds
    // the page the previous and next buttons ask for, kept apart from the pager's own page.
    val selectedIndex = remember(pagerState) { mutableIntStateOf(initialPage) }

    // The key includes selectedIndex.intValue, so this is rebuilt when the selection changes.
    // Within one selection it still tracks settledPage and the drag offset. Example: with page 2
    // settled, a selection of 3 gives Next, 1 gives Pre, and 2 gives Current with the live offset
    // fraction.
    val animationState by remember(pagerState, displayRecords, selectedIndex.intValue) {
        derivedStateOf {
            when {
                displayRecords.isEmpty() -> RecordAnimationState.Empty
                pagerState == null -> RecordAnimationState.Empty
                else -> {
                    val currentPage = selectedIndex.intValue
                    val previousPage = pagerState.settledPage
                    when {
                        currentPage > previousPage -> RecordAnimationState.Next
                        currentPage < previousPage -> RecordAnimationState.Pre
                        else -> {
                            RecordAnimationState.Current(floatArrayOf(pagerState.currentPageOffsetFraction))
                        }
                    }
                }
            }
        }
    }

    // Reads settledPage, so the record only switches once a swipe has finished. A page outside the
    // list gives null through getOrNull.
    val currentRecord = remember(pagerState, displayRecords) {
        derivedStateOf {
            if (displayRecords.isEmpty()) null
            else displayRecords.getOrNull(pagerState?.settledPage ?: 0)
        }
    }

    // Pauses the settled record if it is playing and otherwise starts it. Returns without doing
    // anything when there is no current record.
    fun handlePlayPause() {
        val record = currentRecord.value ?: return

        if (record.isPlaying) {
            // 停止播放
            musicPlayState.pause(context, record.id)
        } else {
            // 开始播放
            val playIndex = pagerState?.settledPage ?: 0
            // Rebuilds the whole displayed list, in display order, as the play queue. Only the
            // settled page is selected and marked InPlay, price is left empty and displayTime
            // copies eventTime.
            val list = displayRecords.mapIndexed { index, entity ->
                RecordBoxEntity(
                    id = entity.entityId,
                    coverUrls = getCoverUrls(entity),
                    boxNames = entity.entityName,
                    price = "",
                    genre = getGenre(entity),
                    eventTime = entity.eventTime,
                    displayTime = entity.eventTime,
                    selected = index == playIndex,
                    playState = if (index == playIndex) PlayState.InPlay else PlayState.Idle,
                    audioMeta = entity.audioMeta
                )
            }
            // onRecordClick fires only on the start branch, before play is called, and never on
            // pause.
            onRecordClick(record)
            musicPlayState.play(context, record.id, list)
        }
    }

    BoxWithConstraints(
        modifier = modifier
    ) {
        val maxHeight = this.maxHeight
        val horizontalTopPadding = 4.dp
        // These values, plus a second 4dp top padding, add up to the 72dp subtracted below. The
        // top bar itself uses its own literal sizes.
        val backContainerHeight = 48.dp
        val spaceBetweenBackAndCarousel = 12.dp
        // Height left for the card below the top bar, falling back to the padded full height
        val availableCardHeight = ((maxHeight
                - horizontalTopPadding.times(2) - backContainerHeight - spaceBetweenBackAndCarousel - horizontalTopPadding)
            .takeIf { it.value > 0f } ?: (maxHeight - horizontalTopPadding * 2))
        // The card height is the smaller of the space left over and 54% of the box. Example: at
        // 800dp, 728dp is left, which is capped to 432dp. At 60dp the remainder is negative, so it
        // falls back to 52dp, which is capped to about 32.4dp.
        val carouselHeight = availableCardHeight.coerceAtMost((maxHeight.value * 0.54f).dp)
        val horizontalPadding = 8.dp

        Column (
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ){
            // The view model modifier is applied after the size and status-bar padding.
            RecordsTopBar(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .padding(top = 4.dp)
                    .height(48.dp)
                    .windowInsetsPadding(WindowInsets.statusBars)
                    .then(backContainerModifier),
                title = "Crate Digging",
                onBack = onBack
            )

            // Keeps the card area's height when there is nothing to page, so the control bar stays
            // in the same place.
            if (pagerState == null) {
                Spacer(modifier = Modifier.height(carouselHeight).fillMaxWidth())
            } else RecordCard(
                modifier = Modifier.height(carouselHeight)
                    .then(cardContainerModifier),
                recordAnimationState = animationState,
                selectedPage = selectedIndex.intValue,
                pagerState = pagerState,
                recordEntities = displayRecords,
                horizontalPadding = horizontalPadding,
                onShareProgressChanged = onShareProgressChanged
            )

            // Previous and next start from the pager's currentPage and clamp to 0 and lastIndex.
            // At either end they return without changing anything. They only write selectedIndex,
            // which RecordCard receives as selectedPage. Example: on page 1 of 3, next sets the
            // index to 2, and on page 0, previous does nothing.
            RecordProgressControlBar(
                playing = currentRecord.value?.isPlaying == true,
                modifier = Modifier.fillMaxWidth(),
                enabled = displayRecords.isNotEmpty(),
                onPrevious = {
                    val currentPage = pagerState?.currentPage?.takeIf { it >= 0 } ?: selectedIndex.intValue
                    val previousPage = (currentPage - 1).coerceAtLeast(0)
                    if (pagerState == null || previousPage == currentPage) return@RecordProgressControlBar
                    selectedIndex.intValue = previousPage
                },
                onPlayPause = {
                    handlePlayPause( )
                },
                onNext = {
                    val currentPage = pagerState?.currentPage?.takeIf { it >= 0 } ?: selectedIndex.intValue
                    val nextPage = (currentPage + 1).coerceAtMost(displayRecords.lastIndex)
                    if (pagerState == null || nextPage == currentPage) return@RecordProgressControlBar
                    selectedIndex.intValue = nextPage
                }
            )
        }

    }
}
