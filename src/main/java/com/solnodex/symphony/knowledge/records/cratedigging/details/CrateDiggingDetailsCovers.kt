package com.solnodex.symphony.knowledge.records.cratedigging.details

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.compose.utils.DynaAsyncImage
import com.solnodex.symphony.compose.utils.DynaAsyncImageHolderType
import kotlinx.coroutines.CoroutineScope
import kotlin.math.abs

// The record box cover stack of the crate-digging details: its container tokens, the per-slot
// opacities and the two cover pieces RecordBoxCovers lays out.
internal object CrateDiggingDetailsTokens {
    const val RecordBoxContainerBgBlackAlpha = 0.04f
    val RecordBoxContainerBorderRadius = 6.dp
    val RecordBoxContainerPadding = 8.dp
}

// Opacity of each of the five window slots at rest and while a swipe is under way.
internal val normalStyles = mapOf(0 to 0.4f, 1 to 0.6f, 2 to 1f, 3 to 0.6f, 4 to 0.4f)
internal val touchStyles = mapOf(0 to 0.6f, 1 to 1f, 2 to 0.6f, 3 to 0.4f, 4 to 0.2f)
private val slotTranslateY = listOf(42f, 24f, 10f, 0f, 0f)

// A slot's value blended toward the neighbouring slot the swipe moves it to.
internal fun calculateAnimationValue(
    currentIndex: Int,
    currentStartIndex: Int,
    animationProgress: Float,
    property: String
): Float {
    val position = (currentIndex - currentStartIndex).coerceIn(0, 4)
    val target = (position + if (animationProgress > 0f) -1 else 1).coerceIn(0, 4)
    val values = when (property) {
        "translateY" -> slotTranslateY
        else -> List(5) { normalStyles[it] ?: 0.6f }
    }
    return values[position] + (values[target] - values[position]) * abs(animationProgress).coerceIn(0f, 1f)
}

// The released record at the centre of the box, filling its container.
@Composable
internal fun RecordCoverSmall(
    record: RecordEntity,
    isCircle: Boolean,
    isCenter: Boolean,
    shift: Dp,
    thisIndex: Int,
    currentStartIndex: Int,
    entity: RecordBoxEntity,
    animationShift: Float,
    coroutineScope: CoroutineScope,
    containerWidth: Float,
    cardWidth: Float,
    isSwiping: Boolean,
    translateX: Float,
    density: Density
) {
    DynaAsyncImage(
        record.cover,
        DynaAsyncImageHolderType.Custom(28.dp, 22.dp, DynaColor.colorEDEEF0),
        Modifier
            .fillMaxSize()
            .offset(x = with(density) { translateX.toDp() })
            .clip(if (isCircle) CircleShape else RoundedCornerShape(3.dp))
    )
}

// One of the records around the centre, fading in and dropping into its slot.
@Composable
internal fun HistoryRecordCover(
    record: RecordEntity,
    shift: Dp,
    opacity: Float,
    isCenter: Boolean,
    animTranslateY: Dp,
    thisIndex: Int,
    currentIndex: Int,
    entity: RecordBoxEntity,
    swiperSpeed: Float,
    animationShift: Float,
    coroutineScope: CoroutineScope,
    isSwiping: Boolean,
    containerWidth: Float,
    cardWidth: Float,
    density: Density,
    isAnimationStarted: Boolean,
    animationAlpha: Float,
    animationOffsetY: Float,
    cardScale: Float,
    animationProgress: Float,
    isLastRecord: Boolean
) {
    Box(
        Modifier
            .offset(y = animTranslateY + animationOffsetY.dp)
            .alpha(if (isAnimationStarted) opacity * animationAlpha else 0f)
            .size(with(density) { cardWidth.toDp() })
    ) {
        DynaAsyncImage(
            record.cover,
            DynaAsyncImageHolderType.Custom(28.dp, 22.dp, DynaColor.colorEDEEF0),
            Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(3.dp))
        )
    }
}
