/*
 * Renders a fixed-width share card for a record collection and turns what it draws into a Bitmap
 * once every remote image on it has settled. The card reports avatar and cover load states through
 * a callback. The capturable wrapper sends these states through a channel and folds the terminal
 * ones into an image-readiness value. It also records each draw pass into a Picture tagged with
 * that value's terminal generation. A capture effect converts that Picture into a bitmap when the
 * card has the expected pixel width, every expected image is terminal and the generations match,
 * then reports through onCaptured or onCaptureFailed.
 */
package com.solnodex.symphony.knowledge.records.collection.share

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Picture
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Canvas as ComposeCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.functional.ui.record.DynaRecordCover
import com.solnodex.functional.ui.record.DynaRecordCoverLoadState
import com.solnodex.functional.ui.record.RecordMediumType
import com.solnodex.infra.log.DynaLog
import com.solnodex.lib.image.compose.DynaImageSubcomposeContent
import com.solnodex.lib.image.model.LoadState
import com.solnodex.symphony.R
import kotlinx.coroutines.channels.Channel
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference

/**
 * Wraps the share card with capture logic. All remembered state is keyed on requestId, so a new id
 * resets the readiness, both channels, the recorded picture and the capture guard. expectedWidth
 * is in pixels and is compared with the measured layout width. A capture runs at most once for
 * each requestId and expectedWidth pair, and only while captureEnabled is true.
 */
@Composable
fun RecordCollectionShareCapturableCard(
    requestId: Long,
    expectedWidth: Int,
    snapshot: RecordCollectionShareSnapshot,
    showStatistics: Boolean,
    motionProgress: Float,
    captureEnabled: Boolean,
    onCaptured: (Long, Bitmap) -> Unit,
    onCaptureFailed: (Long) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Holds the most recent recorded picture together with the readiness generation it was drawn
    // at. The draw lambda writes it and the capture effect reads it, so it sits in an
    // AtomicReference rather than in Compose state, and writing it does not trigger recomposition.
    val drawnPicture = remember(requestId) {
        AtomicReference<RecordCollectionShareDrawnPicture>()
    }
    // Builds the keys the card is expected to report. The key "avatar" is added when avatarUrl is
    // non-blank, and "cover-i" is added for each record index i with a non-blank coverUrl. For
    // example, with an avatar and covers only on records 0 and 2, the set is {avatar, cover-0,
    // cover-2}. A record without a cover adds no key, so nothing waits on it.
    val expectedImageKeys = remember(snapshot) {
        buildSet {
            if (!snapshot.avatarUrl.isNullOrBlank()) {
                add("avatar")
            }
            snapshot.records.forEachIndexed { index, record ->
                if (!record.coverUrl.isNullOrBlank()) {
                    add("cover-$index")
                }
            }
        }
    }
    // Readiness starts again from the full expected key set whenever requestId or the key set
    // changes. After that it is only replaced through settle, in the collector below.
    var imageReadiness by remember(requestId, expectedImageKeys) {
        mutableStateOf(RecordCollectionShareImageReadiness(expectedImageKeys))
    }
    // The unlimited buffer means trySend from image callbacks is never refused for capacity. A new
    // channel instance is created for each requestId and key set, and it is a key of the collector
    // effect, so that effect restarts on the same new channel.
    val imageStateEvents = remember(requestId, expectedImageKeys) {
        Channel<RecordCollectionShareImageStateEvent>(Channel.UNLIMITED)
    }
    // Conflated because draw passes can happen on every frame and only the newest generation
    // matters. Earlier values are replaced before the collector reads them.
    val visibleDrawEvents = remember(requestId) {
        Channel<Long>(Channel.CONFLATED)
    }
    // Stays null until the first draw pass reports a generation. It exists only so that a newly
    // recorded picture restarts the capture effect.
    var visibleDrawGeneration by remember(requestId) {
        mutableStateOf<Long?>(null)
    }
    // measured, measuredSize and captureStarted reset when either requestId or expectedWidth
    // changes. A width change therefore needs a fresh measurement and permits another capture.
    var measured by remember(requestId, expectedWidth) {
        mutableStateOf(false)
    }
    var measuredSize by remember(requestId, expectedWidth) {
        mutableStateOf<IntSize?>(null)
    }
    var captureStarted by remember(requestId, expectedWidth) {
        mutableStateOf(false)
    }

    // Runs for as long as this channel exists. The for loop suspends between events and ends only
    // when the effect is cancelled by a key change or by leaving composition.
    LaunchedEffect(requestId, imageStateEvents) {
        DynaLog.i(
            "RecordShareCapture",
            "readiness_initialized " +
                "requestId=$requestId expected=${expectedImageKeys.size} keys=${expectedImageKeys.joinToString(",")}",
        )
        // Loading events are only logged, once per key, because add returns false for a key
        // already seen. They never change the readiness.
        val loadingKeys = mutableSetOf<String>()
        for (event in imageStateEvents) {
            when (event) {
                is RecordCollectionShareImageStateEvent.Loading -> {
                    if (loadingKeys.add(event.key)) {
                        DynaLog.i(
                            "RecordShareCapture",
                            "image_state requestId=$requestId " +
                                "key=${event.key} state=loading terminal=${imageReadiness.terminalCount}/${imageReadiness.expectedCount}",
                        )
                    }
                }

                is RecordCollectionShareImageStateEvent.Terminal -> {
                    // A settle that returns an equal value leaves the state untouched. Repeated or
                    // irrelevant terminal events therefore do not restart the capture effect.
                    val nextReadiness = imageReadiness.settle(event.key, event.state)
                    if (nextReadiness != imageReadiness) {
                        imageReadiness = nextReadiness
                        DynaLog.i(
                            "RecordShareCapture",
                            "image_terminal requestId=$requestId " +
                                "key=${event.key} state=${event.state.logValue} " +
                                "terminal=${nextReadiness.terminalCount}/${nextReadiness.expectedCount}",
                        )
                    }
                }
            }
        }
    }
    // Moves the draw generation into Compose state from this coroutine instead of from inside the
    // draw lambda. Only a different value is assigned, so repeated draws at the same generation do
    // not restart the capture effect.
    LaunchedEffect(requestId, visibleDrawEvents) {
        for (generation in visibleDrawEvents) {
            if (visibleDrawGeneration != generation) {
                visibleDrawGeneration = generation
            }
        }
    }

    // Success and DefaultPlaceholder both become Terminal events. A failed image still settles its
    // key, so the capture can go ahead showing a placeholder instead of waiting forever. The
    // trailing Unit matches the callback's return type.
    val notifyVisibleImageState = { key: String, state: RecordCollectionShareVisibleImageLoadState ->
        val event = when (state) {
            RecordCollectionShareVisibleImageLoadState.Loading ->
                RecordCollectionShareImageStateEvent.Loading(key)
            RecordCollectionShareVisibleImageLoadState.Success ->
                RecordCollectionShareImageStateEvent.Terminal(
                    key = key,
                    state = RecordCollectionShareImageTerminalState.SUCCESS,
                )
            RecordCollectionShareVisibleImageLoadState.DefaultPlaceholder ->
                RecordCollectionShareImageStateEvent.Terminal(
                    key = key,
                    state = RecordCollectionShareImageTerminalState.DEFAULT_PLACEHOLDER,
                )
        }
        imageStateEvents.trySend(event)
        Unit
    }

    // Captures once the card is measured, all images are settled and the recorded picture matches that state.
    LaunchedEffect(requestId, captureEnabled, measured, measuredSize, imageReadiness, visibleDrawGeneration) {
        // The effect restarts on every key change. While capture is disabled it does nothing, but
        // readiness, measurement and drawn pictures keep updating, so a capture can happen as soon
        // as it is enabled.
        if (!captureEnabled) {
            return@LaunchedEffect
        }
        DynaLog.i(
            "RecordShareCapture",
            "readiness_state requestId=$requestId measured=$measured " +
                "size=${measuredSize?.width}x${measuredSize?.height} " +
                "terminal=${imageReadiness.terminalCount}/${imageReadiness.expectedCount} " +
                "generation=${imageReadiness.terminalGeneration} visibleDraw=$visibleDrawGeneration",
        )
        // The picture is read once so that the readiness check and the conversion use the same
        // instance, even if a later draw replaces the reference in the meantime.
        val capturedPicture = drawnPicture.get()
        // captureStarted is checked together with readiness. Later key changes still restart this
        // effect, but they cannot produce a second capture for the same requestId and width.
        if (
            canCaptureRecordCollectionShareImage(
                measured = measured,
                readiness = imageReadiness,
                drawnPictureGeneration = capturedPicture?.terminalGeneration,
            ) && !captureStarted
        ) {
            // The flag is set before conversion, so a conversion that fails is not retried either.
            // It only resets through a change of requestId or expectedWidth.
            captureStarted = true
            DynaLog.i(
                "RecordShareCapture",
                "capture_started requestId=$requestId " +
                    "measuredSize=${measuredSize?.width}x${measuredSize?.height} " +
                    "terminal=${imageReadiness.terminalCount}/${imageReadiness.expectedCount} " +
                    "generation=${imageReadiness.terminalGeneration}",
            )
            try {
                // canCaptureRecordCollectionShareImage already required a non-null generation,
                // which means capturedPicture was non-null. If it were null, requireNotNull would
                // throw IllegalArgumentException, which the generic catch reports as a failure.
                val capturedPictureSnapshot = requireNotNull(capturedPicture)
                val recordedPicture = capturedPictureSnapshot.picture
                DynaLog.i(
                    "RecordShareCapture",
                    "picture_conversion_started requestId=$requestId " +
                        "size=${recordedPicture.width}x${recordedPicture.height}",
                )
                // The bitmap takes the picture's integer size, which was truncated from the draw
                // size. For example, a draw size of 1206.6 × 2100.0 px gives a 1206 × 2100 bitmap.
                // A zero dimension makes createBitmap throw, and that leads to onCaptureFailed.
                val bitmap = Bitmap.createBitmap(
                    recordedPicture.width,
                    recordedPicture.height,
                    Bitmap.Config.ARGB_8888,
                )
                // Replays the recorded drawing commands onto the bitmap. Nothing is drawn on
                // screen again for this step.
                Canvas(bitmap).drawPicture(recordedPicture)
                DynaLog.i(
                    "RecordShareCapture",
                    "picture_conversion_succeeded requestId=$requestId " +
                        "size=${bitmap.width}x${bitmap.height}",
                )
                onCaptured(requestId, bitmap)
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                DynaLog.e("[RecordShareCapture] capture_exception requestId=$requestId", error)
                onCaptureFailed(requestId)
            }
        }
    }

    Box(
        contentAlignment = Alignment.TopStart,
        modifier = modifier,
    ) {
        // The card sets its own required width and height before applying this modifier. The
        // recording lambda and onGloballyPositioned therefore see the card's fixed size, not the
        // Box's constraints.
        RecordCollectionShareCard(
            snapshot = snapshot,
            showStatistics = showStatistics,
            motionProgress = motionProgress,
            onVisibleImageState = notifyVisibleImageState,
            modifier = Modifier
                // Records the content into a Picture for capture, then draws that picture on screen.
                .drawWithContent {
                    // A new Picture is recorded on every draw pass. Its size is the draw size
                    // truncated to whole pixels.
                    val picture = Picture()
                    val pictureCanvas = ComposeCanvas(
                        picture.beginRecording(
                            this.size.width.toInt(),
                            this.size.height.toInt(),
                        ),
                    )
                    // Saves all five draw-context fields, then points them at the picture canvas.
                    // drawContent then emits into the recording instead of the screen canvas, with
                    // no graphics layer set.
                    val previousDensity = drawContext.density
                    val previousLayoutDirection = drawContext.layoutDirection
                    val previousCanvas = drawContext.canvas
                    val previousSize = drawContext.size
                    val previousGraphicsLayer = drawContext.graphicsLayer
                    drawContext.density = this
                    drawContext.layoutDirection = layoutDirection
                    drawContext.canvas = pictureCanvas
                    drawContext.size = this.size
                    drawContext.graphicsLayer = null
                    // The save and restore pair keeps any canvas state left by the content inside
                    // the recording.
                    pictureCanvas.save()
                    try {
                        drawContent()
                    } finally {
                        pictureCanvas.restore()
                        drawContext.density = previousDensity
                        drawContext.layoutDirection = previousLayoutDirection
                        drawContext.canvas = previousCanvas
                        drawContext.size = previousSize
                        drawContext.graphicsLayer = previousGraphicsLayer
                    }
                    // Recording has to end before the picture is stored, replayed into a bitmap or
                    // drawn on screen.
                    picture.endRecording()
                    // Reading imageReadiness here tags the picture with the generation that was
                    // current at draw time. Because Compose re-runs the draw phase when state read
                    // there changes, each new terminal generation leads to a freshly recorded
                    // picture.
                    val drawnGeneration = imageReadiness.terminalGeneration
                    // The picture is published before its generation is sent. The capture effect
                    // restarted by that event will therefore find this picture or a newer one.
                    drawnPicture.set(
                        RecordCollectionShareDrawnPicture(
                            terminalGeneration = drawnGeneration,
                            picture = picture,
                        ),
                    )
                    visibleDrawEvents.trySend(drawnGeneration)
                    // Draws the recorded picture onto the real canvas, so the screen shows exactly
                    // what a capture would contain. The content itself is drawn only once per
                    // pass.
                    drawContext.canvas.nativeCanvas.drawPicture(picture)
                }
                .onGloballyPositioned { coordinates ->
                    val nextSize = coordinates.size
                    // Logs only when the size actually changes, because positioning callbacks can
                    // repeat with the same size.
                    if (measuredSize != nextSize) {
                        measuredSize = nextSize
                        DynaLog.i(
                            "RecordShareCapture",
                            "readiness_measured requestId=$requestId " +
                                "size=${nextSize.width}x${nextSize.height} expectedWidth=$expectedWidth",
                        )
                    }
                    // Recomputed on every positioning. The width must match exactly in pixels:
                    // with expectedWidth 1206, a size of 1206 × 2100 sets measured to true, while
                    // 1205 × 2100 keeps it false and the capture waits.
                    measured = nextSize.width == expectedWidth && nextSize.height > 0
                },
        )
    }
}

/**
 * Lays out the share card with absolute dp offsets on a fixed 402 dp width. It can be used on its
 * own, without capture: a null motionProgress falls back to a static state, and a null callback
 * means image states are not reported.
 */
@Composable
fun RecordCollectionShareCard(
    snapshot: RecordCollectionShareSnapshot,
    showStatistics: Boolean,
    motionProgress: Float? = null,
    onVisibleImageState: ((String, RecordCollectionShareVisibleImageLoadState) -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    val statistics = snapshot.statistics
    // With no explicit progress, the card shows the full statistics state only when they are both
    // requested and present. For example, showStatistics true with statistics present gives 1f,
    // and with statistics null gives 0f.
    val resolvedMotionProgress = motionProgress
        ?: if (showStatistics && statistics != null) 1f else 0f
    // The motion frame supplies the card height, the top of the records block, the statistics
    // alpha and the footer gap used below, all derived from the record count, layout and progress.
    val motionFrame = RecordCollectionShareLayoutContract.motionFrame(
        recordCount = snapshot.records.size,
        layout = snapshot.layout,
        statisticsProgress = resolvedMotionProgress,
    )
    // requiredWidth and requiredHeight ignore the incoming constraints. The caller's modifier
    // comes after them, so it is measured and drawn at the card's fixed size. The background
    // follows the caller's modifier in the chain.
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = Modifier
            .requiredWidth(SHARE_CARD_WIDTH_DP.dp)
            .requiredHeight(motionFrame.cardHeightDp.dp)
            .then(modifier)
            .background(DynaColors.surfaceBg1),
    ) {
        Image(
            painter = painterResource(R.drawable.bg_record_collection_share_base),
            contentDescription = null,
            contentScale = ContentScale.FillBounds,
            modifier = Modifier.fillMaxSize(),
        )
        // The top overlay always covers the first 400 dp, whatever the card's height.
        Image(
            painter = painterResource(R.drawable.bg_record_collection_share_top_overlay),
            contentDescription = null,
            contentScale = ContentScale.FillBounds,
            modifier = Modifier
                .offset(x = 0.dp, y = 0.dp)
                .requiredWidth(SHARE_CARD_WIDTH_DP.dp)
                .requiredHeight(400.dp),
        )
        Image(
            painter = painterResource(R.drawable.ic_share_logo),
            contentDescription = null,
            modifier = Modifier
                .offset(x = 32.dp, y = 54.dp)
                .width(80.4f.dp)
                .height(12.dp),
        )
        Text(
            text = stringResource(R.string.record_collection_share_card_title),
            color = DynaColors.primary,
            style = DynaTextStyles.tabLargeSelected.composeStyle,
            modifier = Modifier.offset(x = 32.dp, y = 74.dp),
        )
        Row(
            modifier = Modifier.offset(x = 32.dp, y = 118.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A blank URL counts as no avatar. This matches the condition for the "avatar"
            // readiness key, so that key is requested only when a load will report it.
            val avatarUrl = snapshot.avatarUrl?.takeIf(String::isNotBlank)
            Box(
                modifier = Modifier
                    .size(16.dp)
                    .background(DynaColors.frame, CircleShape),
                contentAlignment = Alignment.TopStart,
            ) {
                if (avatarUrl != null) {
                    // With empty loading and error content, the 16 dp frame-colored circle stays
                    // visible when no image is shown. Every load state is forwarded under the key
                    // "avatar".
                    DynaImageSubcomposeContent(
                        model = avatarUrl,
                        modifier = Modifier
                            .fillMaxSize()
                            .clip(CircleShape),
                        loadingContent = {},
                        errorContent = {},
                        configure = { crossfade(false) },
                        onState = { state ->
                            onVisibleImageState?.invoke("avatar", state.toVisibleImageLoadState())
                        },
                    )
                }
            }
            Text(
                text = formatRecordCollectionShareUsername(snapshot.username),
                color = DynaColors.secondary,
                style = DynaTextStyles.bodySmall.composeStyle,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(start = 4.dp),
            )
        }
        // The statistics block exists only when statistics are present. Its height follows the
        // records top, minus its own 158 dp top, clamped to 0–64 dp. For example, a records top of
        // 190 gives 32 dp, 240 gives 64 dp and 150 gives 0 dp.
        if (statistics != null) {
            Box(
                contentAlignment = Alignment.TopStart,
                modifier = Modifier
                    .offset(x = 32.dp, y = 158.dp)
                    .width(338.dp)
                    .height(
                        (motionFrame.recordsTopDp - 158f)
                            .coerceIn(0f, 64f)
                            .dp,
                    )
                    .alpha(motionFrame.statisticsAlpha)
                    .clipToBounds(),
            ) {
                // The inner row is always 64 dp tall. The clipped outer box therefore reveals it
                // from the top down as that box's height grows, while alpha fades it in.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                    modifier = Modifier
                        .width(338.dp)
                        .height(64.dp)
                        .background(
                            color = colorResource(R.color.record_collection_statistics_background),
                            shape = RoundedCornerShape(8.dp),
                        ),
                ) {
                    // The two statistics share the width equally on either side of a 1 dp divider.
                    // The count passes a unit as its sub-value, and the price passes none.
                    Box(
                        contentAlignment = Alignment.Center,
                        modifier = Modifier.weight(1f),
                    ) {
                        RecordCollectionShareStatistic(
                            label = stringResource(R.string.record_collection_share_total_count),
                            value = statistics.totalCount.toString(),
                            subValue = stringResource(R.string.unit_zhang),
                        )
                    }
                    Box(
                        modifier = Modifier
                            .width(1.dp)
                            .height(40.dp)
                            .background(DynaColors.outline),
                    )
                    Box(
                        contentAlignment = Alignment.Center,
                        modifier = Modifier.weight(1f),
                    ) {
                        RecordCollectionShareStatistic(
                            label = stringResource(R.string.record_collection_share_total_purchase_price),
                            value = formatRecordCollectionSharePurchasePrice(
                                totalPurchasePrice = statistics.totalPurchasePrice,
                                notRecordedText = stringResource(R.string.no_record_price_has_been_recorded),
                            ),
                        )
                    }
                }
            }
        }
        // Grid content starts 20 dp from the left and is 356 dp wide, which is exactly two 172 dp
        // tiles plus a 12 dp gap. List content starts at 12 dp and is 378 dp wide. Both fit inside
        // the 402 dp card.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .offset(
                    x = if (snapshot.layout == RecordCollectionShareLayout.GRID) {
                        20.dp
                    } else {
                        12.dp
                    },
                    y = motionFrame.recordsTopDp.dp,
                )
                .width(
                    if (snapshot.layout == RecordCollectionShareLayout.GRID) {
                        356.dp
                    } else {
                        378.dp
                    },
                ),
        ) {
            when (snapshot.layout) {
                RecordCollectionShareLayout.GRID -> RecordCollectionShareGrid(
                    records = snapshot.records,
                    onVisibleImageState = onVisibleImageState,
                )
                RecordCollectionShareLayout.LIST -> RecordCollectionShareList(
                    records = snapshot.records,
                    onVisibleImageState = onVisibleImageState,
                )
            }
            // The gap before the footer comes from the motion frame. The footer text below it has
            // a fixed height of 16 dp.
            Spacer(modifier = Modifier.height(motionFrame.footerGapDp.dp))
            Text(
                text = stringResource(R.string.record_collection_share_footer),
                color = DynaColors.tertiary,
                style = DynaTextStyles.caption.composeStyle,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(16.dp),
            )
        }
    }
}

/**
 * Places records two per row as cover tiles. Each cover with a URL reports its load state under
 * the key "cover-" followed by the record's index in the list.
 */
@Composable
private fun RecordCollectionShareGrid(
    records: List<RecordCollectionShareRecord>,
    onVisibleImageState: ((String, RecordCollectionShareVisibleImageLoadState) -> Unit)?,
) {
    // The height comes from the layout contract because the rows are placed with offset, and
    // offset does not add to the measured size of the Box.
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = Modifier
            .fillMaxWidth()
            .height(
                RecordCollectionShareLayoutContract
                    .recordsHeight(records.size, RecordCollectionShareLayout.GRID)
                    .dp,
            ),
    ) {
        // Rows step down by 148 dp and are 140 dp tall, which leaves an 8 dp gap, and the first
        // row is shifted up by 12 dp. Rows 0, 1 and 2 start at -12, 136 and 284 dp. With an odd
        // count, the last row holds a single tile on the left.
        records.chunked(2)
            .forEachIndexed { rowIndex, rowRecords ->
                Row(
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top,
                    modifier = Modifier
                        .offset(
                            y = (rowIndex * 148 - 12).dp,
                        )
                        .fillMaxWidth()
                        .height(140.dp),
                ) {
                    // rowIndex × 2 + columnIndex gives the record's position in the list, because
                    // chunked(2) keeps the order. For example, row 1, column 1 is record 3. This
                    // is what keeps the cover keys in step with the expected "cover-i" keys.
                    rowRecords.forEachIndexed { columnIndex, record ->
                        val recordIndex = rowIndex * 2 + columnIndex
                        Box(
                            contentAlignment = Alignment.Center,
                            modifier = Modifier
                                .width(172.dp)
                                .height(140.dp),
                        ) {
                            // The shadow is larger than the 172 × 140 tile. It is anchored to the
                            // bottom-left and shifted 16 dp left and 12 dp up, so it spreads
                            // beyond the tile. Tape media use their own shadow drawable.
                            Image(
                                painter = painterResource(
                                    if (record.mediumType == RecordMediumType.TAPE.value) {
                                        R.drawable.ic_records_collection_grid_tape_shadow
                                    } else {
                                        R.drawable.ic_records_collection_grid_shadow
                                    },
                                ),
                                contentDescription = null,
                                contentScale = ContentScale.FillBounds,
                                modifier = Modifier
                                    .align(Alignment.BottomStart)
                                    .offset(
                                        x = (-16).dp,
                                        y = (-12).dp,
                                    )
                                    .requiredWidth(184.dp)
                                    .requiredHeight(58.dp),
                            )
                            // A load callback is passed only for a non-blank coverUrl, which is
                            // the same rule used to build the expected keys. A record without a
                            // cover therefore reports nothing and is not waited on.
                            DynaRecordCover(
                                coverUrl = record.coverUrl,
                                size = 116.dp,
                                mediumType = record.mediumType,
                                subFormatType = record.subFormatType,
                                archiveIndex = record.archiveIndex,
                                archiveCount = record.archiveCount,
                                emphasized = true,
                                coverWidth = 148.dp,
                                onLoadStateChange = record.coverUrl
                                    ?.takeIf(String::isNotBlank)
                                    ?.let { url ->
                                        { state: DynaRecordCoverLoadState ->
                                            onVisibleImageState?.invoke(
                                                "cover-$recordIndex",
                                                state.toVisibleImageLoadState(),
                                            )
                                        }
                                    },
                            )
                        }
                    }
                }
            }
    }
}

/**
 * Lays out one row per record: a cover on the left and four lines of text on the right. Cover
 * states are reported under "cover-" followed by the record index, and only when the record has a
 * cover URL.
 */
@Composable
private fun RecordCollectionShareList(
    records: List<RecordCollectionShareRecord>,
    onVisibleImageState: ((String, RecordCollectionShareVisibleImageLoadState) -> Unit)?,
) {
    // The negative spacing overlaps neighbouring rows by 4 dp, so each row after the first starts
    // 98 dp below the previous one.
    Column(
        verticalArrangement = Arrangement.spacedBy((-4).dp),
        horizontalAlignment = Alignment.Start,
    ) {
        records.forEachIndexed { recordIndex, record ->
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(102.dp)
                    .padding(
                        horizontal = 20.dp,
                        vertical = 12.dp,
                    ),
            ) {
                Box(
                    contentAlignment = Alignment.Center,
                    modifier = Modifier
                        .width(68.dp)
                        .height(64.dp),
                ) {
                    DynaRecordCover(
                        coverUrl = record.coverUrl,
                        size = 56.dp,
                        mediumType = record.mediumType,
                        subFormatType = record.subFormatType,
                        archiveIndex = record.archiveIndex,
                        archiveCount = record.archiveCount,
                        coverWidth = 68.dp,
                        onLoadStateChange = record.coverUrl
                            ?.takeIf(String::isNotBlank)
                            ?.let { url ->
                                { state: DynaRecordCoverLoadState ->
                                    onVisibleImageState?.invoke(
                                        "cover-$recordIndex",
                                        state.toVisibleImageLoadState(),
                                    )
                                }
                            },
                    )
                }
                Spacer(modifier = Modifier.width(12.dp))
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                    modifier = Modifier
                        .width(258.dp)
                        .height(78.dp),
                ) {
                    Text(
                        text = record.title,
                        color = DynaColors.primary,
                        style = DynaTextStyles.titleSmall.composeStyle,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(24.dp),
                    )
                    Column(
                        verticalArrangement = Arrangement.spacedBy(
                            2.dp,
                        ),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Text(
                            text = record.creator,
                            color = DynaColors.tertiary,
                            style = DynaTextStyles.bodySmall.composeStyle,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(16.dp),
                        )
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(
                                8.dp,
                            ),
                            verticalAlignment = Alignment.Top,
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(16.dp),
                        ) {
                            // The metadata fields sit side by side in one 16 dp row, 8 dp apart.
                            // Each is limited to a single ellipsized line.
                            record.metadataFields.forEach { metadata ->
                                Text(
                                    text = metadata,
                                    color = DynaColors.tertiary,
                                    style = DynaTextStyles.bodySmall.composeStyle,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis,
                                    modifier = Modifier
                                        .height(16.dp),
                                )
                            }
                        }
                        Text(
                            text = record.catalog,
                            color = DynaColors.tertiary,
                            style = DynaTextStyles.bodySmall.composeStyle,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(16.dp),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shows a label above a bold value, with an optional smaller sub-value after the value. Both the
 * value and the sub-value use the brand color.
 */
@Composable
private fun RecordCollectionShareStatistic(
    label: String,
    value: String,
    subValue: String? = null,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = label,
            color = DynaColors.tertiary,
            style = DynaTextStyles.bodySmall.composeStyle,
        )
        // Bottom alignment lines the 13 sp sub-value up with the lower edge of the larger value.
        // The sub-value is drawn only when it is not null.
        Row(
            verticalAlignment = Alignment.Bottom,
            horizontalArrangement = Arrangement.Start,
        ) {
            Text(
                text = value,
                color = DynaColors.brand2,
                style = DynaTextStyles.titleMedium.composeStyle.copy(
                    fontWeight = FontWeight.Bold,
                ),
            )
            if (subValue != null) {
                Text(
                    text = subValue,
                    color = DynaColors.brand2,
                    style = DynaTextStyles.titleMedium.composeStyle.copy(
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                    ),
                    modifier = Modifier.padding(start = 2.dp),
                )
            }
        }
    }
}

/**
 * Chooses how the share overlay is presented from the UI state and passes the capture and action
 * callbacks through to it. Nothing is drawn in the Idle state.
 */
@Composable
fun RecordCollectionShareSurface(
    state: RecordCollectionShareUiState,
    onCaptured: (Long, Bitmap) -> Unit,
    onCaptureFailed: (Long) -> Unit,
    onShareRequested: (Long) -> Unit,
    onSaveRequested: (Long) -> Unit,
    onStatisticsToggled: (Boolean) -> Unit,
    onActionSelected: (RecordCollectionShareAction) -> Unit,
    onDismissed: () -> Unit,
) {
    Box(contentAlignment = Alignment.TopStart, modifier = Modifier.fillMaxSize()) {
        // Each state is mapped to a presentation phase. Only ReRendering also passes whether the
        // target artifact exists and whether its motion has completed.
        val policy = when (state) {
            RecordCollectionShareUiState.Idle -> recordCollectionSharePresentationPolicy(
                phase = RecordCollectionSharePresentationPhase.IDLE,
            )
            is RecordCollectionShareUiState.Generating -> recordCollectionSharePresentationPolicy(
                phase = RecordCollectionSharePresentationPhase.GENERATING,
            )
            is RecordCollectionShareUiState.ReadyVisible -> recordCollectionSharePresentationPolicy(
                phase = RecordCollectionSharePresentationPhase.READY_VISIBLE,
            )
            is RecordCollectionShareUiState.ReRendering -> recordCollectionSharePresentationPolicy(
                phase = RecordCollectionSharePresentationPhase.RE_RENDERING,
                artifactReady = state.targetArtifact != null,
                targetAnimationCompleted = state.motionCompleted,
            )
        }
        // Idle produces no presentation, so no overlay is composed. The other three states differ
        // only in the WeChat flag, which is false while generating; the statistics flag of the
        // artifact, which is separate only while re-rendering; and isReRendering.
        val overlayPresentation = when (state) {
            RecordCollectionShareUiState.Idle -> null
            is RecordCollectionShareUiState.Generating -> RecordCollectionShareOverlayPresentation(
                snapshot = state.snapshot,
                sessionId = state.sessionId,
                requestId = state.requestId,
                isAllGroup = state.snapshot.groupId == ALL_GROUP_ID,
                showStatistics = state.showStatistics,
                artifactShowStatistics = state.showStatistics,
                isReRendering = false,
                isWechatAvailable = false,
                actionsEnabled = policy.actionsEnabled,
                actionsVisuallyEnabled = policy.actionsVisuallyEnabled,
                statisticsToggleEnabled = policy.statisticsToggleEnabled,
                dismissEnabled = policy.dismissEnabled,
                captureEnabled = policy.captureLiveCard,
            )
            is RecordCollectionShareUiState.ReadyVisible -> RecordCollectionShareOverlayPresentation(
                snapshot = state.snapshot,
                sessionId = state.sessionId,
                requestId = state.requestId,
                isAllGroup = state.snapshot.groupId == ALL_GROUP_ID,
                showStatistics = state.showStatistics,
                artifactShowStatistics = state.showStatistics,
                isReRendering = false,
                isWechatAvailable = state.isWechatAvailable,
                actionsEnabled = policy.actionsEnabled,
                actionsVisuallyEnabled = policy.actionsVisuallyEnabled,
                statisticsToggleEnabled = policy.statisticsToggleEnabled,
                dismissEnabled = policy.dismissEnabled,
                captureEnabled = policy.captureLiveCard,
            )
            is RecordCollectionShareUiState.ReRendering -> RecordCollectionShareOverlayPresentation(
                snapshot = state.snapshot,
                sessionId = state.sessionId,
                requestId = state.requestId,
                isAllGroup = state.snapshot.groupId == ALL_GROUP_ID,
                showStatistics = state.showStatistics,
                artifactShowStatistics = state.artifactShowStatistics,
                isReRendering = true,
                isWechatAvailable = state.isWechatAvailable,
                actionsEnabled = policy.actionsEnabled,
                actionsVisuallyEnabled = policy.actionsVisuallyEnabled,
                statisticsToggleEnabled = policy.statisticsToggleEnabled,
                dismissEnabled = policy.dismissEnabled,
                captureEnabled = policy.captureLiveCard,
            )
        }
        if (overlayPresentation != null) {
            // The arguments are passed by position, so their order must follow the overlay's
            // parameter list. Swapping two of the adjacent Boolean flags would still compile.
            RecordCollectionShareOverlay(
                overlayPresentation.snapshot,
                overlayPresentation.sessionId,
                overlayPresentation.requestId,
                overlayPresentation.isAllGroup,
                overlayPresentation.showStatistics,
                overlayPresentation.artifactShowStatistics,
                overlayPresentation.isReRendering,
                overlayPresentation.isWechatAvailable,
                overlayPresentation.actionsEnabled,
                overlayPresentation.actionsVisuallyEnabled,
                overlayPresentation.statisticsToggleEnabled,
                overlayPresentation.dismissEnabled,
                overlayPresentation.captureEnabled,
                onCaptured,
                onCaptureFailed,
                onShareRequested,
                onSaveRequested,
                onStatisticsToggled,
                onActionSelected,
                onDismissed,
            )
        }
    }
}

/**
 * Allows a capture only when the card has the expected size, all expected images are terminal, and
 * a picture exists that was recorded at the current terminal generation. For example, a readiness
 * generation of 3 with a picture recorded at 2 returns false until a redraw records a generation-3
 * picture. A null picture generation always returns false.
 */
internal fun canCaptureRecordCollectionShareImage(
    measured: Boolean,
    readiness: RecordCollectionShareImageReadiness,
    drawnPictureGeneration: Long?,
): Boolean = measured &&
    readiness.isReady &&
    drawnPictureGeneration != null &&
    drawnPictureGeneration == readiness.terminalGeneration

/**
 * A cover error maps to DefaultPlaceholder, which still counts as terminal, so a failed cover does
 * not block the capture.
 */
private fun DynaRecordCoverLoadState.toVisibleImageLoadState(): RecordCollectionShareVisibleImageLoadState =
    when (this) {
        DynaRecordCoverLoadState.Loading -> RecordCollectionShareVisibleImageLoadState.Loading
        DynaRecordCoverLoadState.Success -> RecordCollectionShareVisibleImageLoadState.Success
        DynaRecordCoverLoadState.Error -> RecordCollectionShareVisibleImageLoadState.DefaultPlaceholder
    }

/**
 * Maps the image library's state the same way for the avatar: an error becomes DefaultPlaceholder
 * and is treated as terminal.
 */
private fun LoadState.toVisibleImageLoadState(): RecordCollectionShareVisibleImageLoadState =
    when (this) {
        LoadState.Loading -> RecordCollectionShareVisibleImageLoadState.Loading
        is LoadState.Success -> RecordCollectionShareVisibleImageLoadState.Success
        is LoadState.Error -> RecordCollectionShareVisibleImageLoadState.DefaultPlaceholder
    }

/**
 * The card's fixed width in dp, used for both the card itself and the top overlay image.
 */
const val SHARE_CARD_WIDTH_DP = 402
private const val AVATAR_SIZE_DP = 20
/**
 * A snapshot whose groupId equals this value is presented with isAllGroup set to true.
 */
private const val ALL_GROUP_ID = -1
