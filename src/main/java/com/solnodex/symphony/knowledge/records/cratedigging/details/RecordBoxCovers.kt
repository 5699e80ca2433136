/*
 * Renders the covers of one record box as a five-slot window over entity.recordSummary, starting
 * at currentStartIndex. Slot 2 is drawn enlarged inside a dark rounded square, and the other four
 * slots sit in a Row as history covers. CrateDiggingDetailsViewModel provides reloadTrigger, which
 * resets the staggered entrance animations, the start index and the preload set. Its isLoadingMore
 * and isFullyLoaded flags gate paging requests. Each change of the list or start index reports the
 * active record and index through the callbacks. Slot sizes, opacities and vertical offsets use
 * fixed per-slot values at rest and switch to blended values once |animationProgress| reaches 0.1.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import kotlin.math.abs
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 单张盘片的显示状态
 */
data class RecordBoxCoversAnimationState(
    val opacity: Float,
    val translateY: Float,
    val isActive: Boolean = false
)

/**
 * 唱盒盘片显示组件
 */
@Composable
internal fun RecordBoxCovers(
    entity: RecordBoxEntity,
    visible: Boolean,
    onCurrentRecordChanged: (RecordEntity?) -> Unit = {},
    onIndexChanged: (Int?) -> Unit = {},
    onCoverOffset: (Dp) -> Unit = {},
    modifier: Modifier
) {
    val recordSummary = entity.recordSummary
    // While hidden, or when the summary is null or empty, nothing is composed and none of the
    // effects below run, so later code can treat recordSummary as non-empty.
    if (!visible || recordSummary.isNullOrEmpty()) return

    // The view model comes from the nearest ViewModelStoreOwner, so other composables asking for
    // the same type there share this instance.
    val viewModel = viewModel<CrateDiggingDetailsViewModel>()
    val reloadTrigger by viewModel.reloadTrigger.collectAsState()
    val isLoadingMore by viewModel.isLoadingMore.collectAsState()
    val isFullyLoaded by viewModel.isFullyLoaded.collectAsState()
    
    // 每张盘片的入场动画状态
    val recordAnimations = remember(entity.entityId, reloadTrigger) {
        // There is one entry per slot, five to match coverSizes, each starting hidden at offset
        // -10; keying on entity id and reloadTrigger builds fresh entries for a new box or a
        // reload.
        List(5) {
            object {
                val alpha = Animatable(0f)
                val offsetY = Animatable(-10f)

                /**
                 * started is Compose state, so HistoryRecordCover recomposes when its slot's
                 * entrance is switched on.
                 */
                var started by mutableStateOf(false)
            }
        }
    }
    
    // 延迟依次启动盘片动画
    LaunchedEffect(entity.entityId, reloadTrigger) {
        // 在动画开始前确保所有盘片都是初始状态
        repeat(5) { index ->
            val animation = recordAnimations[index]
            // Snapping every slot back to hidden before any starts keeps a slot from showing
            // values left over from an earlier run.
            animation.alpha.snapTo(0f)        // 确保透明
            animation.offsetY.snapTo(-10f)    // 设置到顶部
            animation.started = false          // 重置启动状态
        }
        
        // 然后延迟启动动画
        for (index in 0..4) {
            // 启动这张盘片的动画
            val animation = recordAnimations[index]
            animation.started = true
            // The fade and the slide run at the same time in child coroutines, so the loop waits
            // only for the 100 ms stagger: slot 0 starts at 0 ms and slot 4 at 400 ms.
            launch {
                launch { animation.alpha.animateTo(1f) }
                animation.offsetY.animateTo(0f)
            }
            // 100ms间隔
            delay(100)
        }
    }

    // 滑动状态管理
    val coroutineScope = rememberCoroutineScope()
    
    // 当前盘片在列表中的索引
    var currentStartIndex by remember(reloadTrigger) { mutableIntStateOf(0) }
    // 确保currentStartIndex不超过数组边界
    LaunchedEffect(recordSummary.size) {
        // When the list shrinks, for example from 30 to 12 records while the index is 20, the
        // index is pulled back to the last element, 11, so the lookups below do not begin past the
        // end.
        if (recordSummary.isNotEmpty() && currentStartIndex > recordSummary.lastIndex) {
            currentStartIndex = recordSummary.lastIndex
        }
    }
    
    // 滑动动画状态
    var translateX by remember { mutableFloatStateOf(0f) }
    var animationShift by remember { mutableFloatStateOf(0f) }
    var isDragging by remember { mutableStateOf(false) }
    // Swipe progress, whose magnitude drives the blending below; values under 0.1 count as the
    // resting layout.
    val animationProgress = remember { Animatable(0f) } // 动画进度值
    
    // 组件显示状态
    val density = LocalDensity.current
    
    // 容器默认宽度
    val containerWidth = 380f
    // Converted to pixels so it matches containerWidth, which is also used as a pixel value when
    // scaling and spacing.
    val cardWidth = with(density) { 100.dp.toPx() } // 基础卡片宽度
    // 50 dp in pixels, handed to each history cover as swiperSpeed.
    val swiperSpeed = with(density) { 50.dp.toPx() }  // 快速滑动阈值
    
    // Multiplier for the vertical offset of slots 0 and 1; at its starting value of 0 those slots
    // get no extra offset.
    var originalShift by remember { mutableFloatStateOf(0f) }
    val coverAnimatables = remember { List(5) { Animatable(0f) } }
    
    // 容器透明度
    val containerOpacity = remember { Animatable(1f) }
    
    var isSwitching by remember { mutableStateOf(false) }
    var isSettling by remember { mutableStateOf(false) }
    
    // 跟踪已预加载的索引
    val preloadedIndexes = remember { mutableSetOf<Int>() }
    
    LaunchedEffect(entity.entityId, reloadTrigger) {
        // Cleared on a new box or a reload so that indexes from the previous list are not taken as
        // already preloaded.
        preloadedIndexes.clear()
    }
    
    LaunchedEffect(recordSummary, currentStartIndex) {
        if (recordSummary.isNotEmpty()) {
            if (currentStartIndex < recordSummary.size) {
                // The active record is the centre slot, start + 2; with too few records, for
                // example two records and start 0, it falls back to the record at the start index.
                val currentActiveRecord = recordSummary.getOrNull(currentStartIndex + 2) ?: recordSummary[currentStartIndex]
                onCurrentRecordChanged(currentActiveRecord)
                onIndexChanged(currentStartIndex)
            } else {
                // Reached only when the index is at or past the size; both callbacks then receive
                // null.
                onCurrentRecordChanged(null)
                onIndexChanged(null)
            }
        }
    }

    // 加载更多
    LaunchedEffect(currentStartIndex, recordSummary.size, isFullyLoaded, isLoadingMore) {
        // No request is made while a load is running or once the view model reports the end, so
        // key changes during a load do not issue duplicate requests.
        if (isLoadingMore || isFullyLoaded || recordSummary.size <= 0) return@LaunchedEffect
        // Paging starts when the window is within 10 of the end: with 25 records, start 15
        // triggers it; with 8 records the threshold is -2, so start 0 triggers it at once.
        if (currentStartIndex >= recordSummary.size - 10) {
            viewModel.loadMoreRecords()
        }
    }

    // Cover sizes in pixels and vertical offsets, both indexed by slot 0..4; 254 is the resting
    // centre size and 294 is the size it grows toward while swiping.
    val coverSizes = listOf(338f, 294f, 254f, 222f, 162f)
    val coverOffsets = listOf(42f, 24f, 10f, 0f, 0f)

    BoxWithConstraints(modifier = modifier) {
        Box(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = 0.dp)
        ) {
            // 获取当前中心盘片（第3个盘片）
            val centerRecord = recordSummary.getOrNull(currentStartIndex + 2)
            // The centre container is left out when start + 2 lies past the end of the list.
            centerRecord?.let { record ->
                val centerScale = if (abs(animationProgress.value) < 0.1f) {
                    // 稳定状态
                    coverSizes[2] / containerWidth
                } else {
                    // 滑动过程中按进度渐变
                    val baseScale = coverSizes[2] / containerWidth
                    val targetScale = coverSizes[1] / containerWidth
                    // A linear blend by |progress|: at 0.5 the scale is (254 + 40 × 0.5) / 380,
                    // about 0.72, which gives a container about 274 px square.
                    baseScale + (targetScale - baseScale) * abs(animationProgress.value)
                }
                
                // 使用动画后的值
                val animatedContainerWidth = containerWidth * centerScale
                // The height is also taken from the width, so the container stays square, 254 px
                // at rest.
                val animatedContainerHeight = containerWidth * centerScale
                
                Box(
                    modifier = Modifier
                        .width(with(density) { animatedContainerWidth.toDp() })
                        .height(with(density) { animatedContainerHeight.toDp() })
                        .alpha(containerOpacity.value)
                        .background(
                            color = Color.Black.copy(alpha = CrateDiggingDetailsTokens.RecordBoxContainerBgBlackAlpha),
                            shape = RoundedCornerShape(CrateDiggingDetailsTokens.RecordBoxContainerBorderRadius)
                        )
                        .padding(CrateDiggingDetailsTokens.RecordBoxContainerPadding),
                    contentAlignment = Alignment.Center
                ) {
                    // 负责显示中间的释放盘片
                    RecordCoverSmall(
                        record = record,
                        isCircle = true,
                        isCenter = true,
                        shift = abs(animationShift).dp,
                        thisIndex = 2, // 中间盘片
                        currentStartIndex = currentStartIndex,
                        entity = entity,
                        animationShift = animationShift,
                        coroutineScope = coroutineScope,
                        containerWidth = containerWidth,
                        cardWidth = cardWidth,
                        isSwiping = abs(animationProgress.value) > 0.1f, // 是否正在滑动
                        translateX = translateX, // 基础位移
                        density = density
                    )
                }
            }
        }
        
        // 负责显示普通的历史记录盘片
        Row(
            modifier = Modifier.align(Alignment.TopCenter),
            horizontalArrangement = Arrangement.spacedBy(with(density) { (containerWidth * 0.13125f).toDp() })
        ) {
            // The row's gap is 380 × 0.13125, about 49.9 px, converted to dp.
            repeat(5) { positionIndex ->
                if (positionIndex == 2) return@repeat // 跳过中间的释放盘片，避免渲染两次
                
                val recordIndex = currentStartIndex + positionIndex
                val record = recordSummary.getOrNull(recordIndex)
                // Slots past the end of the list are skipped, so near the end the row holds fewer
                // than four covers.
                if (record == null) return@repeat
                
                val opacity = if (abs(animationProgress.value) < 0.1f) {
                    // normalStyles and touchStyles are looked up by slot, a null result falls back
                    // to 0.6, and the blended value is clamped to 0..1 below.
                    normalStyles[positionIndex] ?: 0.6f
                } else {
                    val baseOpacity = normalStyles[positionIndex] ?: 0.6f
                    val targetOpacity = touchStyles[positionIndex] ?: 0.6f
                    baseOpacity + (targetOpacity - baseOpacity) * abs(animationProgress.value)
                }
                
                val animation = RecordBoxCoversAnimationState(
                    opacity = opacity.coerceIn(0f, 1f),
                    translateY = if (abs(animationProgress.value) < 0.1f) {
                        // At rest each slot takes its fixed offset, for example 42 for slot 0 and
                        // 24 for slot 1.
                        coverOffsets[positionIndex]
                    } else {
                        // While swiping, the offset comes from calculateAnimationValue, given the
                        // record index, the start index and the current progress.
                        calculateAnimationValue(
                            currentIndex = recordIndex,
                            currentStartIndex = currentStartIndex,
                            animationProgress = animationProgress.value,
                            property = "translateY"
                        )
                    },
                    isActive = false // 历史记录盘片始终非激活
                )
                
                // 前两个盘片的位移
                val animTranslateY = if (positionIndex == 0 || positionIndex == 1) {
                    (originalShift * animation.translateY).dp
                } else {
                    // Only slots 0 and 1 move vertically, by their offset times originalShift;
                    // slot 0 at rest with originalShift 1 gives 42 dp, while slots 3 and 4 stay at
                    // 0.
                    0.dp
                }
                
                // 入场动画的当前值
                val animationAlpha = recordAnimations[positionIndex].alpha.value
                // The entrance values are read during composition, so each animation frame
                // recomposes the row with the current fade and offset.
                val animationOffsetY = recordAnimations[positionIndex].offsetY.value
                
                // currentIndex here is the centre record's index, start + 2; cardScale is the 100
                // dp card width in pixels divided by 380, and isLastRecord marks the record at the
                // final index.
                HistoryRecordCover(
                    record = record,
                    shift = abs(translateX).dp,
                    opacity = animation.opacity,
                    isCenter = false,
                    animTranslateY = animTranslateY.value.dp,
                    thisIndex = positionIndex,
                    currentIndex = currentStartIndex + 2,
                    entity = entity,
                    swiperSpeed = swiperSpeed,
                    animationShift = animationShift,
                    coroutineScope = coroutineScope,
                    isSwiping = abs(animationProgress.value) > 0.1f, // 是否正在滑动
                    containerWidth = containerWidth,
                    cardWidth = cardWidth,
                    density = density,
                    isAnimationStarted = recordAnimations[positionIndex].started,
                    animationAlpha = animationAlpha,
                    animationOffsetY = animationOffsetY,
                    cardScale = cardWidth / containerWidth,
                    animationProgress = animationProgress.value, // 传递动画进度用于位移动画
                    isLastRecord = recordIndex >= recordSummary.size - 1 // 是否为最后一张唱片
                )
            }
        }
        
    }
}
