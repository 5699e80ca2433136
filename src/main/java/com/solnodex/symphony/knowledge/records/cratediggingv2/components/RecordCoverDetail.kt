/*
 * Draws one record box's cover card as layers stacked inside the caller's constrained box, so
 * later children paint over earlier ones. The layers are the cover image, an optional black dim,
 * and then either a white expired notice or the live overlays: an index tag, a bottom gradient
 * with title and artists, and a play-all toggle. The toggle's playing flag comes from a per-box,
 * per-record state object that the view model hands out. A tap passes that same object to
 * onPlayAllClick along with the view model, box and record.
 */
package com.solnodex.symphony.knowledge.records.cratediggingv2.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.solnodex.common.base.theme.DynaColor
import com.solnodex.infra.tool.extensions.onClickWithDebounceGesture
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.compose.utils.DynaAsyncImage
import com.solnodex.symphony.compose.utils.DynaAsyncImageHolderType
import com.solnodex.symphony.knowledge.records.cratediggingv2.CrateDiggingV2ViewModel
import com.solnodex.symphony.ui_components.typography.AppTextStyles
import com.solnodex.symphony.ui_components.typography.extensions.toComposeTextStyle

// Cover detail of a record box in the crate-digging list, with its overlays and play-all button.
@Composable
fun BoxWithConstraintsScope.RecordCoverDetail(
    hideCover: Boolean,
    entity: RecordEntity,
    cornerRadius: Dp,
    dimAlpha: Float,
    isExpired: Boolean,
    showIndex: Boolean,
    alpha: Float,
    totalCount: Int,
    playAllCount: MutableIntState,
    model: CrateDiggingV2ViewModel,
    recordBox: RecordBoxEntity,
) {
    // When hideCover is true, no cover data is passed to the image loader. The border is applied
    // before the clip using the same rounded shape, so the outline follows the corners.
    DynaAsyncImage(
        data = if (hideCover) null else entity.cover,
        holderType = DynaAsyncImageHolderType.Big,
        modifier =
            Modifier
                .fillMaxSize()
                .border(
                    width = 1.dp,
                    color = DynaColor.white.copy(alpha = 0.4f),
                    shape = RoundedCornerShape(cornerRadius),
                ).clip(RoundedCornerShape(cornerRadius)),
    )
    // 按 dimAlpha 叠加黑色遮罩
    if (dimAlpha > 0f) {
        // matchParentSize sizes this layer to the enclosing box without changing that box's
        // measurement, and it draws after the image, so it only tints it. A dimAlpha of zero or
        // below skips the layer entirely.
        Box(
            modifier =
                Modifier
                    .matchParentSize()
                    .background(DynaColor.black.copy(alpha = dimAlpha), RoundedCornerShape(cornerRadius)),
        )
    }
    // An expired box shows only this notice: the index tag, gradient, text and play-all button are
    // all left out. The 0.8 white wash covers the cover underneath.
    if (isExpired) {
        Column(
            modifier =
                Modifier
                    .fillMaxSize()
                    .background(DynaColor.white.copy(alpha = 0.8f), RoundedCornerShape(cornerRadius)),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The heading line of the notice; the smaller text below gives the reason.
            Text(
                text = "唱片箱已失效",
                fontWeight = FontWeight.Medium,
                fontSize = 16.sp,
                lineHeight = 22.sp,
            )
            // Keeps a fixed 4dp gap between the two notice lines.
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = "当前唱片箱中的唱片已下架",
                fontSize = 12.sp,
                lineHeight = 18.sp,
            )
        }
    } else {
        // The tag is aligned to the top-end corner of the enclosing box and fades with the same
        // alpha as the gradient, so both overlays appear together.
        if (showIndex) {
            // 右上角序号标签
            Box(
                modifier =
                    Modifier
                        .graphicsLayer(alpha = alpha)
                        .padding(14.dp)
                        .height(16.dp)
                        .background(
                            DynaColor.designColorA1.copy(alpha = 0.5f),
                            RoundedCornerShape(2.dp),
                        ).padding(horizontal = 8.dp)
                        .align(Alignment.TopEnd),
                contentAlignment = Alignment.Center,
            ) {
                // indexInSummary counts from zero, so a record with index 0 in a box of 5 shows
                // "1/5".
                Text(
                    text = "${entity.indexInSummary + 1}/$totalCount",
                    color = DynaColor.white.copy(alpha = 0.7f),
                    fontWeight = FontWeight.Medium,
                    fontSize = 10.sp,
                    lineHeight = 14.sp,
                )
            }
        }
        // 封面底部渐变遮罩
        Box(
            modifier =
                Modifier
                    .height(maxHeight / 338 * 168)
                    .fillMaxWidth()
                    .graphicsLayer(alpha = alpha)
                    .background(
                        Brush.verticalGradient(
                            colors = listOf(Color.Transparent, DynaColor.black.copy(alpha = 0.5f)),
                        ),
                        RoundedCornerShape(
                            bottomStart = cornerRadius,
                            bottomEnd = cornerRadius,
                        ),
                    ).align(Alignment.BottomCenter),
            contentAlignment = Alignment.TopStart,
        ) {
            // The gradient box around this row scales its height with the available height in the
            // ratio 168 to 338, so a 338dp card gets a 168dp gradient and a 676dp card gets 336dp.
            // The row sits at its bottom-start with 14dp insets.
            Row(
                modifier =
                    Modifier
                        .padding(horizontal = 14.dp)
                        .padding(bottom = 14.dp)
                        .align(Alignment.BottomStart),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Bottom,
            ) {
                // weight(1f) gives the text column all width left after the 36dp button, so long
                // titles ellipsize instead of pushing the button off the card.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // 歌手名以顿号连接
                    val artistsText = entity.artistNames.joinToString("、")
                    // A null title is shown as an empty line rather than failing, and the row
                    // keeps the same text layout.
                    Text(
                        text = entity.title.orEmpty(),
                        color = DynaColor.whiteAlpha95,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppTextStyles.CAPTION.toComposeTextStyle(),
                    )
                    // Artist names are joined with the enumeration comma, so an empty artist list
                    // yields an empty second line.
                    Text(
                        text = artistsText,
                        color = DynaColor.whiteAlpha95,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        modifier = Modifier.padding(top = 2.dp),
                        style = AppTextStyles.CAPTION.toComposeTextStyle(),
                    )
                }
                // Reading playAllCount.intValue here makes the button appear or disappear when
                // that shared count changes. It is also hidden whenever the cover is hidden.
                if (playAllCount.intValue > 0 && !hideCover) {
                    // Null box or record ids are passed as empty strings, so the lookup always
                    // receives two non-null keys.
                    val recordPlayAllState =
                        model.getRecordPlayAllState(
                            boxId = recordBox.entityId.orEmpty(),
                            recordId = entity.entityId.orEmpty(),
                        )
                    // Without a state object for this box and record pair, no button is drawn at
                    // all.
                    if (recordPlayAllState != null) {
                        // Collection runs only while the lifecycle is at least started. Each
                        // emitted value recomposes the image with the matching icon.
                        val isPlayingAllState = recordPlayAllState.isPlayingAll.collectAsStateWithLifecycle()
                        Image(
                            painter =
                                painterResource(
                                    if (isPlayingAllState.value) {
                                        // The pause icon shows while the box is playing all, so
                                        // tapping it reads as stopping playback.
                                        R.drawable.ic_pause_audio_record_box
                                    } else {
                                        // The play icon shows whenever isPlayingAll is false.
                                        R.drawable.ic_play_audio_record_box
                                    },
                                ),
                            contentDescription = null,
                            modifier =
                                Modifier
                                    .padding(start = 10.dp)
                                    .size(36.dp)
                                    .onClickWithDebounceGesture {
                                        // The smart-cast state object is handed to onPlayAllClick,
                                        // and that handler decides whether to start or stop. The
                                        // click goes through the debounce gesture, so rapid
                                        // repeated taps do not each trigger it.
                                        recordPlayAllState.let { cache ->
                                            onPlayAllClick(
                                                viewModel = model,
                                                recordBox = recordBox,
                                                recordEntity = entity,
                                                audioStateCache = cache,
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
