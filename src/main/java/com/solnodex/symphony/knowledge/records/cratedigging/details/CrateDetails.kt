/*
 * Shows a crate record's details in a container that cross-fades between entities, and provides
 * helpers used by the detail rows. The helpers log refresh and favorite clicks, store a row's
 * placement in caller-owned Compose state, and turn the stored top offset into a pixel offset for
 * the favorite control. favoriteOffset reflects whatever onPlaced last wrote into the shared
 * offset state.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import android.content.Context
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInParent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.solnodex.component.account.api.AccountLoginGate
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity

private fun bottomTabSelected(onTabClicked: (CrateDiggingDetailsViewModel.ShowTab) -> Unit, tab: CrateDiggingDetailsViewModel.ShowTab) {
    onTabClicked(tab)
}

/**
 * The click is logged before onRefresh runs, so it is recorded even if the refresh does nothing.
 */
internal fun bottomTabRefresh(model: CrateDiggingDetailsViewModel, onRefresh: () -> Unit) {
    model.trackButtonClick("点击换一换")
    onRefresh()
}

@Composable
internal fun CrateDetails(
    entity: RecordBoxEntity?,
    modifier: Modifier = Modifier,
    model: CrateDiggingDetailsViewModel,
) {
    val context = LocalContext.current
    val detailsHorizontalPadding = 20.dp

    // Keying on entityId means a new object with the same id, such as after a favorite toggle,
    // updates in place without replaying the fade. A null entity and a null id both map to the key
    // null.
    AnimatedContent(
        targetState = entity,
        modifier = modifier.padding(horizontal = detailsHorizontalPadding),
        transitionSpec = {
            // 新内容延迟 200ms 后直接出现，旧内容在 200ms 内淡出
            (fadeIn(animationSpec = tween(durationMillis = 0, delayMillis = 200, easing = CubicBezierEasing(0.33f, 1.0f, 0.68f, 1.0f))) togetherWith
                    fadeOut(animationSpec = tween(durationMillis = 200, delayMillis = 0, easing = CubicBezierEasing(0.33f, 1.0f, 0.68f, 1.0f))))
        },
        label = "CrateSwitch",
        contentKey = { it?.entityId }
    ) { targetEntity ->
        CrateDetailsContent(model, context, this, targetEntity)
    }
}

private fun getHeight(state: MutableIntState): Int {
    return state.intValue
}

private fun setHeight(state: MutableIntState, value: Int) {
    state.intValue = value
}

internal fun onPlaced(
    offsetTop: MutableFloatState,
    rowHeight: MutableIntState,
    coordinates: LayoutCoordinates,
) {
    // The stored top comes from boundsInParent, so it is in pixels relative to the parent, not the
    // screen.
    setOffsetTop(offsetTop, coordinates.boundsInParent().top)
    setHeight(rowHeight, coordinates.size.height)
}

private fun favoriteStatus(favoriteStatus: State<CrateDiggingDetailsViewModel.BoxFavoriteStatus>): CrateDiggingDetailsViewModel.BoxFavoriteStatus {
    return favoriteStatus.value
}

internal fun onFavoriteClick(
    model: CrateDiggingDetailsViewModel,
    entity: RecordBoxEntity,
    context: Context,
) {
    // Only isFavourite == 1 counts as favorited, so any other value, including null, logs the add
    // action.
    val actionText = if (entity.isFavourite == 1) "取消收藏" else "收藏"
    val title = entity.properTitle ?: ""
    val entityId = entity.entityId ?: ""
    // Tracking runs before the login gate, so the click is logged even when the toggle below is
    // skipped.
    model.trackButtonClick(actionText, "113", title, entityId)
    if (AccountLoginGate.isLoginRequired(context)) return
    model.toggleFavorite(entity)
}

/**
 * Lifts the control 4dp above the row top. At density 2.0, a top of 100.7f gives 100.7 - 8 = 92.7,
 * which toInt truncates to 92.
 */
internal fun favoriteOffset(offsetTopState: MutableFloatState, density: Density): IntOffset {
    return IntOffset(
        x = 0,
        y = (offsetTop(offsetTopState) - with(density) { 4.dp.roundToPx() }.toFloat()).toInt(),
    )
}

private fun isFlagSet(state: MutableState<Boolean>): Boolean {
    return state.value
}

internal fun setFlag(state: MutableState<Boolean>, newValue: Boolean) {
    state.value = newValue
}

private fun offsetTop(state: MutableFloatState): Float {
    return state.floatValue
}

private fun setOffsetTop(state: MutableFloatState, value: Float) {
    state.floatValue = value
}
