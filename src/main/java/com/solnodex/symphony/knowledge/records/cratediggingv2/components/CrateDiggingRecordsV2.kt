/*
 * Renders one record box as a stack of covers driven by CrateDiggingV2ViewModel. It draws from the
 * box's record list, or from a replacement list pushed by the view model, and keeps a current
 * start index that is saved in the view model per entity id; drag and animation states are all
 * handed to DrawRecordStack. Side effects run as LaunchedEffects: a staggered entrance animation
 * outside main page mode, index reset and clamping, a short teaser nudge, outward notification of
 * the current record and index, and loading more records near the end of the loaded data. Most
 * remembered state is keyed on the entity id and the view model's reloadTrigger, so switching
 * boxes or reloading rebuilds it from zero and from the saved index.
 */
package com.solnodex.symphony.knowledge.records.cratediggingv2.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.solnodex.infra.tool.extensions.default
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.knowledge.records.cratediggingv2.CrateDiggingV2ViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// 唱片盒子组件
@Composable
fun CrateDiggingRecordsV2(
    entity: RecordBoxEntity,
    isVisible: Boolean,
    onClick: () -> Unit,
    onRecordClick: (RecordEntity) -> Unit,
    modifier: Modifier = Modifier,
    mainPageMode: Boolean = false,
    showInitAnim: Boolean = true,
    onCurrentRecordChanged: (RecordEntity?) -> Unit = {},
    onIndexChanged: (Int?) -> Unit = {},
    onCoverOffsetChanged: (Dp) -> Unit = {},
    onCoverWidthChanged: (Dp) -> Unit = {},
    dragThreshold: () -> Float = { 0f },
    onDragStateChanged: (Boolean) -> Unit = {},
    teaserAnimationTrigger: Int = 0,
    resetIndexTrigger: Int = 0,
    onResetIndexComplete: () -> Unit = {},
    showOverlay: Boolean = true,
    onRecordLongPress: (() -> Unit)? = null
) {
    // Nothing is composed when the box is hidden or its summary is null or empty.
    if (!isVisible) return

    if (entity.recordSummary.isNullOrEmpty()) {
        return
    }

    val viewModel = viewModel<CrateDiggingV2ViewModel>()
    val reloadTrigger by viewModel.reloadTrigger.collectAsState()
    val isLoadingMore by viewModel.isLoadingMore.collectAsState()
    val changedRecordListTrigger by viewModel.changeRecordListTrigger.collectAsState()

    // If the view model's changed-record entity has this box's id, its list (or an empty list)
    // replaces the box's list and is also written back into entity.recordSummary; otherwise the
    // entity's own list is used. The state is rebuilt whenever the entity or the changed entity
    // changes.
    val changedRecordEntity =  changedRecordListTrigger
    val recordSummary =  remember (entity, changedRecordEntity){
        mutableStateOf<List<RecordEntity>>( if (entity.entityId == changedRecordEntity?.entityId){
            (changedRecordEntity?.recordSummary?:listOf()).also {
                entity.recordSummary = it
            }
        } else entity.recordSummary?:listOf())
    }

    // The entrance animation plays only outside main page mode and when showInitAnim is true.
    val playInitAnim = !mainPageMode && showInitAnim
    val coverSpacing = 2.dp
    // 主页模式下使用固定 key，不随唱片盒切换重建动画
    val animationKey: Any? = if (mainPageMode) Unit else entity.entityId

    // 每个唱片的入场动画
    val recordAnimations = remember (animationKey, reloadTrigger){
        // Five slots, matching the five slots the entrance effect below walks through.
        List(5) { RecordAnimationState(!mainPageMode)}
    }

    // 入场动画效果
    LaunchedEffect(animationKey, reloadTrigger) {
        // In main page mode the animation states keep the values they were created with and are
        // never reset here.
        if (mainPageMode) {
            return@LaunchedEffect
        }
            // Every slot is first set to alpha 0 and offset -10 with isStarted cleared, so a
            // replay always starts from the same point.
            recordAnimations.forEach {
                it.alpha.snapTo(0f)
                it.offsetY.snapTo(-10f)
                it.isStarted = false
            }

            if (playInitAnim) {
                // Slots start one after another with a 100 ms pause after each launch, so with
                // five slots the last one is launched at least 400 ms after the first.
                repeat(5) { idx ->
                    recordAnimations[idx].isStarted = true
                    launchRecordEntranceAnimations(recordAnimations[idx])
                    delay(100)
                }
            } else {
                // Without an entrance animation the slots snap straight to alpha 1 and offset 0.
                recordAnimations.forEach {
                    it.alpha.snapTo(1f)
                    it.offsetY.snapTo(0f)
                }
            }

    }

    val scope = rememberCoroutineScope()
    val entityId = entity.entityId?:""
    // 处理跳转索引
    if (entity.targetCoverIndex > 0){
        // A positive target index is written to the view model once and then set to -1 so later
        // recompositions skip it; a target of 0 never passes this check. The index state below
        // reads the view model only when it is first remembered for this entity id and
        // reloadTrigger, so the target appears there on that creation.
        viewModel.updateCurrentIndex(entity.entityId?:"", entity.targetCoverIndex.default())
        entity.targetCoverIndex = -1
    }
    // 使用保存的索引来维持位置
    val currentStartIndexState = remember(entityId, reloadTrigger) { mutableIntStateOf(viewModel.getCurrentIndex(entityId)) }
    var currentStartIndex by currentStartIndexState

    // 拖拽状态
    val dragOffsetState = remember(entity.entityId, reloadTrigger) { mutableFloatStateOf(0f) }
    // These drag states are recreated at zero whenever the entity id or reloadTrigger changes.
    var dragOffset by dragOffsetState
    val accumulatedDragState = remember(entity.entityId, reloadTrigger) { mutableFloatStateOf(0f) }
    val isAnimating = remember(entity.entityId, reloadTrigger) { mutableStateOf(false) }
    val dragOffsetAnimatable = remember(entity.entityId, reloadTrigger) { Animatable(0f) }

    val density = LocalDensity.current
    // At a density of 2, the 100 dp cover width is 200 px and becomes the drag limit, and the 50
    // dp offset is 100 px and becomes the quick swipe threshold.
    val coverWidthPx = with(density) { 100.dp.toPx() }
    val coverOffsetPx = with(density) { 50.dp.toPx() }

    val dragProgress = remember(entity.entityId, reloadTrigger) {  mutableFloatStateOf(0f) }
    // 单次滑动动画
    val horizontalMotionAnimatables = remember(entity.entityId, reloadTrigger) { List(5) { Animatable(0f)} }
    val opacityAnimatable = remember(entity.entityId, reloadTrigger) { Animatable(1f) }
    val isDragging = remember(entity.entityId, reloadTrigger) { mutableStateOf(false) }
    
    LaunchedEffect(resetIndexTrigger) {
        // Only main page mode reacts, and the initial trigger value 0 does nothing; a reset zeroes
        // the offset and the index, saves index 0, then reports completion.
        if (!mainPageMode) return@LaunchedEffect
        if (resetIndexTrigger > 0) {
            dragOffsetAnimatable.snapTo(0f)
            dragOffset = 0f
            currentStartIndex = 0
            viewModel.updateCurrentIndex(entityId, 0)
            onResetIndexComplete()
        }
    }


    LaunchedEffect(recordSummary.value.size) {
        // Keeps the index inside a shrunken list: if the list drops to 3 items while the index is
        // 5, the index becomes 2 and is saved.
        if (recordSummary.value.isNotEmpty() && currentStartIndex > recordSummary.value.lastIndex) {
            currentStartIndex = recordSummary.value.lastIndex
            viewModel.updateCurrentIndex(entityId, currentStartIndex)
        }
    }
    
    LaunchedEffect(isDragging.value) {
        onDragStateChanged(isDragging.value)
    }

    LaunchedEffect(teaserAnimationTrigger) {
        // A teaser is skipped for the initial trigger 0 and while a drag or a motion is running.
        // It pushes the offset 6 dp out and then back to 0, taking 500 ms each way.
        if (teaserAnimationTrigger == 0) return@LaunchedEffect
        if (isDragging.value || isAnimating.value) return@LaunchedEffect

        val teaserDistance = with(density) { 6.dp.toPx() }
        dragOffset = 0f
        dragOffsetAnimatable.snapTo(0f)
        dragOffsetAnimatable.animateTo(
            targetValue = teaserDistance,
            animationSpec = tween(
                durationMillis = 500,
                easing = EaseOut
            )
        )
        dragOffsetAnimatable.animateTo(
            targetValue = 0f,
            animationSpec = tween(
                durationMillis = 500,
                easing = EaseOut
            )
        )
    }
    // 预加载
    val preloadedIndexes = remember { mutableSetOf<Int>() }
    LaunchedEffect(entity.entityId, reloadTrigger) {
        // The preloaded set itself is remembered without keys, so it has to be emptied explicitly
        // when the box or the reload trigger changes.
        preloadedIndexes.clear()
    }

    // 对外通知当前封面
    LaunchedEffect(recordSummary.value, currentStartIndex) {
        // An index past the end reports null for both the record and the index; an empty list
        // reports nothing at all.
        if (recordSummary.value.isNotEmpty()) {
            if (currentStartIndex < recordSummary.value.size) {
                onCurrentRecordChanged(recordSummary.value.get(currentStartIndex))
                onIndexChanged(currentStartIndex)
            }else {
                onCurrentRecordChanged(null)
                onIndexChanged(null)
            }
        }
    }

    // 接近已加载数据末尾时加载更多
    LaunchedEffect(currentStartIndex) {
        // Outside main page mode, more records are requested once the index reaches the loaded
        // size minus 8; with 20 loaded records that is from index 12 on. The check runs only when
        // the index changes.
        if (isLoadingMore.not() && viewModel.hasNextRecordData() && currentStartIndex >= viewModel.currRecordDataSize() - 8 && !mainPageMode) {
            viewModel.loadMoreRecords()
        }
    }

    val coverWidths = CrateDiggingCoverConfig.coverWidths
    val coverTopOffsets = CrateDiggingCoverConfig.topOffsets

    BoxWithConstraints(modifier = modifier) {
        // Each swipe advances the start index by one and saves it in the view model, which is
        // where the index state is read back from after a rebuild.
        DrawRecordStack(
            baseWidth = CrateDiggingCoverConfig.BASE_WIDTH,
            widths = coverWidths,
            offsets = coverTopOffsets,
            animations = horizontalMotionAnimatables,
            flipped = mainPageMode,
            alphaAnimations = recordAnimations,
            onSettle = onCoverOffsetChanged,
            swipeOffset = dragOffsetAnimatable,
            density = density,
            onDrag = { },
            currentIndex = currentStartIndexState,
            cornerRadius = coverSpacing,
            model = viewModel,
            pulse = opacityAnimatable,
            records = recordSummary,
            dragDelta = dragOffsetState,
            isDragging = isDragging,
            isOnline = isAnimating,
            entity = entity,
            selected = showOverlay,
            scope = scope,
            settleStart = accumulatedDragState,
            settleEnd = dragProgress,
            dragLimit = coverWidthPx,
            onRecordClick = onClick,
            onSwipe = {
                // 上滑切换到下一张
                currentStartIndex += 1
                viewModel.updateCurrentIndex(entityId, currentStartIndex)
            },
            overlayKey = entityId,
            expandedCoverKeys = emptySet(),
            quickSwipeThreshold = coverOffsetPx,
            onSpecialIndexMiddleFlick = { },
            overlayFactor = { 1f },
            pointerKey = rememberUpdatedState(reloadTrigger),
        )

    }
}
