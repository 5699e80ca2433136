/*
 * Helpers for the record box details screen: they report page exposure, derive per-page scale,
 * alpha and offset from a PagerState, build the shared-element image view, and show the share
 * sheet. The pager's currentPage plus currentPageOffsetFraction gives a signed distance per page,
 * which pageScaleFraction and applyPageTransform turn into a factor or write into a
 * GraphicsLayerScope. Thin wrappers read and write the screen's State and MutableState holders.
 * ShowShareActionSheet builds three remembered action configs for BottomActionDialog and drives
 * RecordBoxBitmapDialog through a saveable flag.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.util.lerp
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.ViewCompat
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.share.DynaShareUtils
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.compose.dialog.BottomActionDialog
import com.solnodex.symphony.compose.dialog.BottomActionDialogConfig
import com.solnodex.symphony.note.details.NoteDetailsViewModel
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import splitties.init.appCtx

/**
 * 动画进行中时跳过曝光埋点，否则上报当前唱片箱的曝光。
 */
internal fun onRecordBoxPageChanged(
    isAnimatingFlow: State<Boolean>,
    selectedRecordBoxFlow: State<RecordBoxEntity?>,
    viewModel: RecordBoxDetailsViewModel,
) {
    // While the animation flag is true nothing is tracked. Both the view-model exposure and the
    // shown event fire only once it is false and a box is selected.
    if (isAnimatingFlow.value) return
    val recordBox = selectedRecordBoxFlow.value ?: return
    viewModel.trackRecordBoxItemExposure(recordBox)
    // The shown event needs a non-null entityId. It runs on a new IO-dispatched scope, so this
    // function returns without waiting for it.
    recordBox.entityId?.let { entityId ->
        CoroutineScope(Dispatchers.IO).launch {
            trackRecordBoxShown(entityId = entityId)
        }
    }
}

/**
 * 生成分页子项的 key。
 */
internal fun recordBoxKey(
    pagerItems: List<*>,
    viewModel: RecordBoxDetailsViewModel,
    pageIndex: Int,
): String = "record_box_${pageIndex % pagerItems.size}_${viewModel.currentId}"

/**
 * 计算页与中心页的距离超过阈值后逐渐减小的系数，阈值内保持为 1。
 */
internal fun pageScaleFraction(
    pagerState: PagerState,
    pageIndex: Int,
    scaledPageThreshold: Float,
    maxPeekPageGap: Float,
): Float {
    // The distance is positive when pageIndex lies before the current page. For example,
    // currentPage 3 with offset 0.4 gives page 2 a distance of 1.4.
    val distance = pagerState.currentPage - pageIndex + pagerState.currentPageOffsetFraction
    val absDistance = abs(distance)
    if (absDistance >= scaledPageThreshold) {
        // Past the threshold the factor falls linearly over maxPeekPageGap pages and is clamped to
        // 0..1. With threshold 1 and gap 2, distance 1.4 gives 1 - 0.4/2 = 0.8, and a distance of
        // 3 or more gives 0.
        return 1f - ((abs(distance) - scaledPageThreshold) / maxPeekPageGap).coerceIn(0f, 1f)
    }

    return 1f
}

/**
 * 创建共享元素过渡用的插画 ImageView，首帧绘制前通知 ViewModel 已就绪。
 */
internal fun createSharedElementView(
    recordBoxBitmap: Bitmap,
    viewModel: RecordBoxDetailsViewModel,
    context: Context,
): ImageView =
    ImageView(context).apply {
        scaleType = ImageView.ScaleType.FIT_XY
        setImageBitmap(recordBoxBitmap)
        // The transition uses this name to match this view with the shared element, so it must
        // stay equal to SHARED_ELEMENT_KEY.
        ViewCompat.setTransitionName(this, SHARED_ELEMENT_KEY)
        // OneShotPreDrawListener removes itself after the first pre-draw, so the view model is
        // notified once per created view, just before the bitmap is first drawn.
        OneShotPreDrawListener.add(this) {
            viewModel.notifySharedElementViewReady()
        }
    }

internal fun trackSwipeGesture(viewModel: RecordBoxDetailsViewModel) {
    viewModel.trackButtonClick("单唱片箱上下滑动")
}

internal fun onRecordEntityIgnored(
    recordEntity: RecordEntity,
) {
}

internal fun selectRecordEntity(
    selectedRecordState: MutableState<RecordEntity?>,
    recordEntity: RecordEntity?,
) {
    selectedRecordState.value = recordEntity
}

internal fun onRecordOffsetChanged(
    recordOffsetState: MutableState<Dp>,
    offset: Dp,
) {
    recordOffsetState.value = offset
}

// 以 lambda 形式延迟读取状态值。
internal fun floatStateProvider(state: State<Float>): Float {
    // Delegates to readFloatState, so the value is read when this is called, not when the state
    // was passed in.
    return readFloatState(state)
}

/**
 * 可选中的带引号标题文本，最多两行。
 */
@Composable
internal fun quotedTitleText(
    title: String,
    scope: RowScope,
    scrollRange: Float,
    finalShowTransitionValue: Float,
) {
    // The title is wrapped in curly quotes, so Song becomes “Song”.
    val titleText = "“${title}”"
    SelectionContainer {
        // minLines and maxLines are both 2, so the block is always two lines tall and a one-line
        // title takes the same height.
        Text(
            text = titleText,
            modifier = with(scope) {
                // weight needs the caller's RowScope, hence with(scope). The text is fully opaque
                // while scrollRange is below 1 and follows finalShowTransitionValue after that.
                Modifier
                    .graphicsLayer(
                        alpha = if (scrollRange < 1f) 1f else finalShowTransitionValue
                    )
                    .weight(1f)
            },
            color = DynaColor.designColorA1,
            fontSize = 14.sp,
            lineHeight = 22.sp,
            maxLines = 2,
            minLines = 2,
        )
    }
}

private fun identityIndex(index: Int): Int {
    return index
}

@JvmName("isAnimating")
internal fun State<Boolean>.isAnimating(): Boolean {
    return value
}

private fun readCurrentRecordBox(state: State<RecordBoxEntity?>): RecordBoxEntity? {
    return state.value
}

internal fun readSelectedRecord(state: MutableState<RecordEntity?>): RecordEntity? {
    return state.value
}

private fun setSelectedRecord(state: MutableState<RecordEntity?>, value: RecordEntity?) {
    state.value = value
}

internal fun readRecordOffset(state: MutableState<Dp>): Dp {
    return state.value
}

private fun setRecordOffset(state: MutableState<Dp>, value: Dp) {
    state.value = value
}

@JvmName("isPagerAnimating")
private fun State<Boolean>.isPagerAnimating(): Boolean {
    return value
}

/**
 * Reading value inside composition or a snapshot-observed block records the read, so a change to
 * the state invalidates that reader.
 */
internal fun readFloatState(state: State<Float>): Float {
    return state.value
}

/**
 * 按页与中心页的距离缩放并平移页面。
 */
internal fun applyPageTransform(state: PagerState, pageIndex: Int, minScale: Float, maxPeekPageGap: Float, graphicsLayer: GraphicsLayerScope) {
    val distance =
        state.currentPage - pageIndex + state.currentPageOffsetFraction
    // The fraction is 1 on the centred page and 0 at one page away or further. With minScale 0.8
    // and distance 0.5, the fraction is 0.5 and the scale is 0.9.
    val fraction = (1f - abs(distance).coerceIn(0f, 1f))
    // 横纵向等比缩放。
    val pageScale = lerp(minScale, 1f, fraction)
    graphicsLayer.scaleX = pageScale
    graphicsLayer.scaleY = pageScale
    // The shift is clamped to one page and points toward the centre, so a distance of 1 gives
    // -maxPeekPageGap. translationX is in pixels, so the gap must be given in pixels.
    graphicsLayer.translationX = -(distance.coerceIn(-1f, 1f) * maxPeekPageGap)
}

/**
 * The Animatable's current value is read at each layer update, so the alpha follows the running
 * animation.
 */
internal fun applyAnimatedAlpha(alpha: Animatable<Float, *>, graphicsLayer: GraphicsLayerScope) {
    graphicsLayer.alpha = alpha.value
}

internal fun applyPlaceholderAlpha(finalShowTransitionAlpha: Animatable<Float, *>, graphicsLayer: GraphicsLayerScope) {
    graphicsLayer.alpha = finalShowTransitionAlpha.value
}

/**
 * 展示分享弹窗。
 * @param recordBoxEntity 要分享的唱片箱，为空时不展示。
 * @param visible 分享弹窗是否展示。
 * @param onDismiss 弹窗消失事件。
 */
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
fun ShowShareActionSheet(
    recordBoxEntity: RecordBoxEntity?,
    visible: Boolean,
    viewModel: RecordBoxDetailsViewModel,
    onDismiss: () -> Unit,
) {
    // A null box returns before any state or view model is created, so neither dialog is composed.
    val boxEntity = recordBoxEntity ?: return

    val noteDetailsViewModel: NoteDetailsViewModel = hiltViewModel()

    val scope = rememberCoroutineScope()
    // Keyed on visible: derivedStateOf only re-runs on snapshot reads, so the WeChat install check
    // is refreshed when visibility changes.
    val wxInstalled by remember(visible) {
        derivedStateOf {
            DynaShareUtils.isWxInstalled()
        }
    }
    // rememberSaveable keeps the bitmap dialog flag across configuration changes.
    val showBitmapDialog = rememberSaveable {
        mutableStateOf(false)
    }

    // Keyed on the box (its share status with it) and install state, so `valid` is rebuilt whenever either changes.
    val shareToFriendConfigBean = remember(boxEntity, scope, wxInstalled) {
        BottomActionDialogConfig(
            icon = R.drawable.ic_share_target_wechat,
            title = appCtx.getString(R.string.wechat_friends),
            enable = boxEntity.canShare() && wxInstalled,
            onClick = {
                noteDetailsViewModel.checkUserState {
                    // The share starts only inside the checkUserState callback. The tracking call
                    // sits outside it, so it runs on every click.
                    shareWxActionConfigLaunch(scope, viewModel, boxEntity)
                }
                viewModel.trackButtonClick("分享-微信好友")
            }
        )
    }

    // enable has the same rule as the friend entry: the box must be shareable and WeChat
    // installed.
    val shareToWechatMomentConfigBean = remember(boxEntity, wxInstalled) {
        BottomActionDialogConfig(
            icon = R.drawable.ic_share_target_wechat_moment,
            title = appCtx.getString(R.string.wechat_moments),
            enable = boxEntity.canShare() && wxInstalled,
            onClick = {
                onShareWxClick(noteDetailsViewModel, viewModel, scope, boxEntity)
            }
        )
    }

    // Keyed only on the box, because image generation does not depend on WeChat being installed.
    val generateGraphConfigBean = remember(boxEntity) {
        BottomActionDialogConfig(
            icon = R.drawable.ic_note_details_action_share,
            title = appCtx.getString(R.string.generate_share_graph),
            enable = boxEntity.canShare(),
            onClick = {
                onShareImageClick(noteDetailsViewModel, viewModel, boxEntity, showBitmapDialog)
            },
        )
    }

    // The list order sets the order of the actions in the sheet.
    BottomActionDialog(
        list = listOf(
            shareToFriendConfigBean,
            shareToWechatMomentConfigBean,
            generateGraphConfigBean,
        ),
        visible = visible,
        onDismiss = {
            invokeCallback(onDismiss)
        }
    )

    // The dialog is always composed, and showBitmapDialog controls whether it shows. Its dismiss
    // clears that flag.
    RecordBoxBitmapDialog(
        isVisible = showBitmapDialog.value,
        entity = boxEntity,
        onDismiss = {
            showBitmapDialog.value = false
        }
    )
}

/**
 * This is the transition name that createSharedElementView sets on the image view.
 */
private const val SHARED_ELEMENT_KEY = "record_box_shared_element"
