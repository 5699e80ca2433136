package com.solnodex.symphony.knowledge.records.cratedigging.details

import android.content.Context
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.solnodex.component.account.api.AccountLoginGate
import com.solnodex.infra.tool.extensions.default
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity
import com.solnodex.symphony.widget.compose.MyFavoriteComponents
import com.solnodex.symphony.widget.compose.MyLikeComponents
import com.solnodex.symphony.widget.compose.MyShareComponents

/** 底部点赞、收藏、分享按钮行。 */
@Composable
private fun BottomMetadataRow(
    model: RecordBoxDetailsViewModel,
    boxEntity: RecordBoxEntity,
    collapsed: Boolean,
    onShareSuccess: () -> Unit,
    bottomActionLocked: State<Boolean>,
    shareCountState: MutableIntState,
    context: Context,
    modifier: Modifier
) {
    val buttonHeight = 72.dp
    val buttonWidth = 50.dp
    // Collapsed mode uses narrower spacing, 24 dp instead of 40 dp, between the three buttons.
    val buttonSpacing = if (collapsed) 24.dp else 40.dp
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(buttonSpacing),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null entityId becomes an empty string, so all such entities share one status flow.
        val likeStatusState = model.getLikeStatusFlow(boxEntity.entityId.orEmpty()).collectAsStateWithLifecycle()
        val buttonModifier = Modifier.width(buttonWidth).height(buttonHeight)
        ActionItemContainer {
            bottomMetadataLikeButton(
                model = model,
                boxEntity = boxEntity,
                context = context,
                locked = bottomActionLocked,
                modifier = buttonModifier,
                state = likeStatusState
            )
        }
        val favoriteStatusState = model.getFavoriteStatusFlow(boxEntity.entityId.orEmpty()).collectAsStateWithLifecycle()
        ActionItemContainer {
            bottomMetadataFavoriteButton(
                model = model,
                boxEntity = boxEntity,
                context = context,
                locked = bottomActionLocked,
                modifier = buttonModifier,
                state = favoriteStatusState
            )
        }
        ActionItemContainer {
            bottomMetadataShareButton(
                model = model,
                locked = bottomActionLocked,
                onShareClick = onShareSuccess,
                modifier = buttonModifier,
                shareCountState = shareCountState
            )
        }
    }
}

@Composable
private fun bottomMetadataLikeButton(
    model: RecordBoxDetailsViewModel,
    boxEntity: RecordBoxEntity,
    context: Context,
    locked: State<Boolean>,
    modifier: Modifier,
    state: State<RecordBoxDetailsViewModel.BoxStatus>
) {
    // Keyed on every captured value so the lambda stays stable across recompositions. locked is
    // passed as State and read at click time, not captured as a value.
    val onClickLike = remember(model, boxEntity, context, locked) {
        val lambda: () -> Unit = { model.onBottomLikeClick(boxEntity, context, locked) }
        lambda
    }
    MyLikeComponents.LikeStatus(
        state.value.count.default(),
        state.value.isFavoriteOrLike,
        state.value.isUpdateAnim,
        onClickLike,
        modifier
    )
}

@Composable
private fun bottomMetadataFavoriteButton(
    model: RecordBoxDetailsViewModel,
    boxEntity: RecordBoxEntity,
    context: Context,
    locked: State<Boolean>,
    modifier: Modifier,
    state: State<RecordBoxDetailsViewModel.BoxStatus>
) {
    val onClickFavorite = remember(model, boxEntity, context, locked) {
        val lambda: () -> Unit = { model.onBottomFavoriteClick(boxEntity, context, locked) }
        lambda
    }
    MyFavoriteComponents.FavoriteStatus(
        state.value.count.default(),
        state.value.isFavoriteOrLike,
        state.value.isUpdateAnim,
        onClickFavorite,
        modifier
    )
}

@Composable
private fun bottomMetadataShareButton(
    model: RecordBoxDetailsViewModel,
    locked: State<Boolean>,
    onShareClick: () -> Unit,
    modifier: Modifier,
    shareCountState: MutableIntState
) {
    val onClickShare = remember(model, locked, onShareClick) {
        val lambda: () -> Unit = { model.onBottomShareClick(locked, onShareClick) }
        lambda
    }
    // The share count is read here, so only this button recomposes when it changes.
    MyShareComponents.ShareStatus(
        shareCountState.intValue,
        onClickShare,
        modifier
    )
}

private fun RecordBoxDetailsViewModel.onBottomLikeClick(boxEntity: RecordBoxEntity, context: Context, locked: State<Boolean>) {
    // The lock is checked before tracking, so clicks while locked are neither tracked nor
    // submitted.
    if (locked.value) {
        return
    }
    // The label comes from the entity's likeStatus at click time. 1 means already liked, so the
    // click cancels the like.
    val btnName = if (boxEntity.likeStatus == 1) "取消点赞" else "点赞"
    val title = boxEntity.properTitle.orEmpty()
    val entityId = boxEntity.entityId.orEmpty()
    /** 点赞点击埋点。 */
    trackButtonClick(btnName, "113", title, entityId)
    /** 需要登录时直接返回。 */
    if (AccountLoginGate.isLoginRequired(context)) {
        return
    }
    /** 点赞提交。 */
    toggleLike(boxEntity)
}

private fun RecordBoxDetailsViewModel.onBottomFavoriteClick(boxEntity: RecordBoxEntity, context: Context, locked: State<Boolean>) {
    if (locked.value) {
        return
    }
    // isFavourite 1 means already favourited, so the label reports a cancel.
    val btnName = if (boxEntity.isFavourite == 1) "取消收藏" else "收藏"
    val title = boxEntity.properTitle.orEmpty()
    val entityId = boxEntity.entityId.orEmpty()
    /** 收藏点击埋点。 */
    trackButtonClick(btnName, "113", title, entityId)
    /** 需要登录时直接返回。 */
    if (AccountLoginGate.isLoginRequired(context)) {
        return
    }
    /** 收藏提交。 */
    toggleFavorite(boxEntity)
}

private fun RecordBoxDetailsViewModel.onBottomShareClick(locked: State<Boolean>, onShareClick: () -> Unit) {
    // Sharing skips the login gate and runs its callback whenever it is unlocked.
    if (locked.value) {
        return
    }
    /** 分享点击埋点。 */
    trackButtonClick("分享")
    /** 触发分享流程。 */
    onShareClick()
}

@Composable
private fun BoxListDetails(
    boxEntities: List<RecordBoxEntity>,
    modifier: Modifier = Modifier,
    onDismissRequest: () -> Unit,
    model: RecordBoxDetailsViewModel
) {
    // Captured once with no keys, so later changes to boxEntities never change it. An empty list
    // throws here, so callers must pass at least one entity.
    val initialEntity = remember {
        boxEntities.first()
    }
    val context = LocalContext.current
    // contentKey compares entityId, so two objects with the same id are treated as the same
    // content and do not animate.
    AnimatedContent(
        targetState = initialEntity,
        label = "CrateSwitch",
        contentKey = { it.entityId },
        modifier = modifier,
        transitionSpec = {
            fadeIn(animationSpec = tween(durationMillis = 0, delayMillis = 200, easing = CubicBezierEasing(0.33f, 1f, 0.68f, 1f))) togetherWith
                fadeOut(animationSpec = tween(durationMillis = 200, easing = CubicBezierEasing(0.33f, 1f, 0.68f, 1f)))
        }
    ) { entity ->
        BoxListDetailsContent(model, context, onDismissRequest, boxEntities, this, entity)
    }
}
