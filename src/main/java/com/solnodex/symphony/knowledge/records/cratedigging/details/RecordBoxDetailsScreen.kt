/*
 * Builds the bottom like, favorite and share row and the author header of a record box details
 * screen, plus the screen entry point. RecordBoxDetailsScreen gets the view model and reloads it
 * when the user changes; BottomMetadataRow collects per-entity like and favorite status flows from
 * that model and hands them to three button composables. Each tap runs a private extension on the
 * view model that checks the shared lock, records a click event and, for like and favorite, stops
 * if login is required before toggling.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.component.account.api.AccountLoginGate
import com.solnodex.infra.tool.extensions.default
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity
import com.solnodex.symphony.common.data.solnodex.bean.note.DynaAuthor
import com.solnodex.symphony.helper.LoginRefreshHelper
import com.solnodex.symphony.navigate.handleRouter
import com.solnodex.symphony.widget.compose.AuthorInfoView
import com.solnodex.symphony.widget.compose.MyFavoriteComponents
import com.solnodex.symphony.widget.compose.MyLikeComponents
import com.solnodex.symphony.widget.compose.MyShareComponents

// Draws a white circular backdrop behind the given action content.
@Composable
internal fun ActionItemContainer(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
  // The 50.dp circle is drawn first, so the content sits on top of it; top-centre alignment means
  // a 72.dp-tall button extends 22.dp below the circle.
  Box(modifier = modifier, contentAlignment = Alignment.TopCenter) {
    Box(
      modifier =
        Modifier
          .background(
            color = DynaColor.white,
            shape = CircleShape,
          )
          .size(50.dp),
    )
    content()
  }
}

@Composable
internal fun AuthorInfo(author: DynaAuthor, avatarSize: Dp, modifier: Modifier = Modifier) {
  // Throws IllegalStateException with this message when composed with no store owner in scope.
  val storeOwner = checkNotNull(LocalViewModelStoreOwner.current) {
    "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
  }
  // Resolves the view model from the same ambient owner that viewModel() uses by default.
  val viewModel: RecordBoxDetailsViewModel = viewModel(viewModelStoreOwner = storeOwner)
  // Collected only so the click handler below can skip taps during the transition.
  val isSharedElementAnimating by viewModel.isSharedElementAnimating.collectAsStateWithLifecycle()
  // The avatarSize parameter only sets the top padding; the avatar itself is always drawn at
  // 24.dp. A null author name shows as empty text.
  AuthorInfoView(
    modifier = modifier.padding(top = avatarSize),
    avatarUrl = author.pic,
    avatarSize = 24.dp,
    avatarBadge = author.storeOwnerStatus,
    name = author.name ?: "",
    nameSize = 14.sp,
    nameColor = DynaColors.tertiary,
    nameStartPadding = 8.dp,
    badgeSize = 10.dp,
    onClick = {
      // Ignore taps while the shared element transition is running
      if (!isSharedElementAnimating) {
        // The click is tracked after handleRouter returns, whatever the routing did.
        handleRouter(author.action).also {
          viewModel.trackButtonClick("点击头像")
        }
      }
    },
  )
}

/** 底部点赞、收藏、分享按钮行。 */
@Composable
internal fun BottomMetadataRow(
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
    // The collapsed spacing changes the row width. Three 50.dp buttons with two 24.dp gaps take
    // 198.dp; with 40.dp gaps they take 230.dp.
    val buttonSpacing = if (collapsed) 24.dp else 40.dp
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(buttonSpacing),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Collection follows the lifecycle, so the button recomposes with new counts only while
        // the screen is at least started.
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
    // Keyed on all four inputs, so the click lambda stays the same object across recompositions.
    // Because locked is passed as a State, the lambda reads its current value at tap time without
    // being rebuilt.
    val onClickLike = remember(model, boxEntity, context, locked) {
        val lambda: () -> Unit = { model.onBottomLikeClick(boxEntity, context, locked) }
        lambda
    }
    // Reading state.value here makes this button recompose whenever the collected status changes.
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
    // Same pattern as the like button: the lambda is rebuilt only when an input changes.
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
    // onShareClick is a key, so a new callback from the caller replaces the remembered lambda.
    val onClickShare = remember(model, locked, onShareClick) {
        val lambda: () -> Unit = { model.onBottomShareClick(locked, onShareClick) }
        lambda
    }
    // The count comes from a MutableIntState the caller owns; this composable only reads it.
    MyShareComponents.ShareStatus(
        shareCountState.intValue,
        onClickShare,
        modifier
    )
}

/**
 * The lock is checked first, so nothing is tracked while locked. Tracking comes before the login
 * check, so a tap that needs login is still recorded but toggles nothing.
 */
private fun RecordBoxDetailsViewModel.onBottomLikeClick(boxEntity: RecordBoxEntity, context: Context, locked: State<Boolean>) {
    if (locked.value) {
        return
    }
    // The label comes from the entity passed in, not from the collected flow. It picks the first
    // label only when likeStatus is 1; any other value, including null, picks the second.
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

/**
 * Uses the same lock, track, login and toggle order as the like handler.
 */
private fun RecordBoxDetailsViewModel.onBottomFavoriteClick(boxEntity: RecordBoxEntity, context: Context, locked: State<Boolean>) {
    if (locked.value) {
        return
    }
    // The first label is used only when isFavourite is 1.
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

/**
 * Share checks only the lock. It has no login check, so any unlocked tap is tracked and then calls
 * the share callback.
 */
private fun RecordBoxDetailsViewModel.onBottomShareClick(locked: State<Boolean>, onShareClick: () -> Unit) {
    if (locked.value) {
        return
    }
    /** 分享点击埋点。 */
    trackButtonClick("分享")
    /** 触发分享流程。 */
    onShareClick()
}

// Record box details screen: reloads its view model whenever the signed-in user changes
// and shows the record box list in a full-size box.
@Composable
fun RecordBoxDetailsScreen(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    list: List<RecordBoxEntity> = emptyList(),
) {
    // Uses the default store owner, the same one AuthorInfo reads explicitly.
    val model: RecordBoxDetailsViewModel = viewModel()
    // Remembered per model, so HandleUserChange gets a stable callback that resets and reloads
    // this model when the user changes.
    LoginRefreshHelper.HandleUserChange(remember(model) { { model.resetAndReload() } })
    Box(
        modifier = modifier
            .fillMaxSize()
            .navigationBarsPadding(),
        contentAlignment = Alignment.TopStart
    ) {
        // The model is passed down explicitly, so the list shares this instance.
        BoxListDetails(list, Modifier.fillMaxSize(), onClick, model)
    }
}
