/*
 * Renders a paged list of rating entries, each showing its release card, a star score, an optional
 * comment with its time, and a like toggle. ReleaseRatingScreen passes the view model to
 * PagingScreen, which supplies each entity to ReleaseRatingCard. Each card reads its like state
 * from the model by comment id and sends like toggles back to the model. The screen also listens
 * to the model's scroll-to-top signal. Two nested-scroll connections coordinate list drags with
 * the Android Views that host the composable, so that a parent View can take over a downward pull
 * at the top of the list.
 */
package com.solnodex.symphony.mine.mine.publish.rating

import android.view.View
import android.view.ViewParent
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieAnimatable
import com.airbnb.lottie.compose.rememberLottieComposition
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.common.ui.widget.PlaceholderIcon
import com.solnodex.common.ui.widget.compose.PageStateContent
import com.solnodex.common.ui.widget.pagestate.PageAction
import com.solnodex.common.ui.widget.pagestate.PageState
import com.solnodex.common.ui.widget.pagestate.PageStateStyle
import com.solnodex.component.account.api.AccountLoginGate
import com.solnodex.functional.ui.record.DynaReleaseCard
import com.solnodex.functional.ui.record.ReleaseCardViewStyle
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.onClickWithDebounceFix
import com.solnodex.infra.tool.extensions.pressEffect
import com.solnodex.infra.tool.extensions.toFormattedNumberString
import com.solnodex.infra.tool.time.formatTimestamp
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.release.ReleaseRatingEntity
import com.solnodex.symphony.navigate.NavigateRouterManager
import com.solnodex.symphony.note.components.MaxWidthCountText
import com.solnodex.symphony.widget.compose.paging.config.ComposePagingConfig
import com.solnodex.symphony.widget.compose.paging.config.PagingLayoutType
import com.solnodex.symphony.widget.compose.paging.ui.PagingScreen
import com.solnodex.symphony.widget.toReleaseCardData
import kotlinx.coroutines.flow.collectLatest

@Composable
fun OverlappingRecordRatingStars(rating: Float, modifier: Modifier = Modifier, maxScore: Int = 10, showScore: Boolean = true, starSize: Dp = 16.dp, emptyIcon: Painter? = null, halfIcon: Painter? = null, filledIcon: Painter? = null) {
    val emptyPainter = emptyIcon ?: painterResource(id = R.drawable.ic_cd_star_res_bg1_empty)
    val halfPainter = halfIcon ?: painterResource(id = R.drawable.ic_cd_star_res_bg1_half)
    val filledPainter = filledIcon ?: painterResource(id = R.drawable.ic_cd_star_res_bg1_filled)
    val fMax = maxScore.toFloat()
    // Clamping keeps the per-star arithmetic in range. A negative rating shows five empty stars,
    // and a rating above maxScore shows five full stars.
    val ratingScore = rating.coerceIn(0f, fMax)
    // Each star stands for one fifth of the scale. With maxScore 10 a star is worth 2 points and
    // the half threshold is 1. With maxScore 5 a star is worth 1 point and the threshold is 0.5.
    val starValuePerUnit = fMax / 5f
    val halfStarThreshold = starValuePerUnit / 2f
    Row(modifier = modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        // Stars overlap: each star is shifted 7.7dp from the previous one
        Box(modifier = Modifier.width(starSize + (starSize - 7.7.dp) * 4f), contentAlignment = Alignment.CenterStart) {
            // The stars are laid out right to left, so the left star is emitted last and drawn on
            // top of its neighbour.
            for (i in 4 downTo 0) {
                // This is what remains of the rating once the stars to the left are counted.
                // Worked example with rating 7 and maxScore 10: star 2 gets 3, which is above 1,
                // so it is filled; star 3 gets exactly 1, which is not above the threshold, so it
                // is half; star 4 gets -1, so it is empty. The result is three and a half stars.
                val current = ratingScore - i * starValuePerUnit
                val resId = when {
                    current > halfStarThreshold -> filledPainter
                    current > 0f -> halfPainter
                    else -> emptyPainter
                }
                val offsetX = 7.7.dp * i.toFloat()
                Image(painter = resId, contentDescription = null, modifier = Modifier.align(Alignment.TopStart)
                    .padding(start = offsetX)
                    .size(starSize))
            }
        }
        if (showScore) {
            Spacer(Modifier.width(2.dp))
            // Shows the clamped score to one decimal place with the score suffix. For example, 7
            // shows as "7.0" followed by the suffix.
            Text(text = String.format("%.1f分", ratingScore), color = DynaColors.brand1, fontSize = 16.sp, textAlign = TextAlign.Center, style = DynaTextStyles.labelLarge.composeStyle)
        }
    }
}

@Composable
fun PageEmpty(modifier: Modifier = Modifier) {
    PageStateContent(state = PageState.Empty(message = stringResource(R.string.publish_release_rating_empty), style = PageStateStyle(icon = PlaceholderIcon.NOTE, fullScreen = false, centerInScreen = false, iconSizeDp = 80)),
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 28.dp))
}

@Composable
internal fun PageError(onRetry: () -> Unit) {
    PageStateContent(state = PageState.Error(message = stringResource(R.string.data_error), action = PageAction.retry(onClick = onRetry), style = PageStateStyle(fullScreen = false, centerInScreen = false, iconSizeDp = 80)),
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 28.dp))
}

@Composable
fun PageLoading(modifier: Modifier = Modifier) {
    Box(modifier = modifier
        .fillMaxWidth()
        .padding(top = 70.dp, bottom = 80.dp), contentAlignment = Alignment.Center) {
        PageStateContent(state = PageState.Loading(PageStateStyle(fullScreen = false, centerInScreen = false)))
    }
}

@Composable
private fun RatingLikeStatus(likeCount: Int, liked: Boolean, updateLike: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.note_like_anim_v6))
    val animatable = rememberLottieAnimatable()
    // The effect restarts when liked changes or when the composition finishes loading. A change to
    // updateLike alone does not restart it.
    LaunchedEffect(liked,composition) {
        // A not-liked state rests on the first frame.
        if (!liked) {
            animatable.snapTo(composition, 0f)
        } else {
            // A like that was already there on load jumps straight to the last frame. A like that
            // was just toggled replays the animation from the start.
            if (!updateLike) {
                animatable.snapTo(composition, 1f)
            } else {
                animatable.snapTo(composition, 0f)
                animatable.animate(composition, speed = 1f)
            }
        }
    }
    Box(modifier
        .fillMaxHeight()
        .onClickWithDebounce { onClick() }
        .pressEffect(), contentAlignment = Alignment.CenterStart) {
        LottieAnimation(composition = composition, progress = { animatable.progress }, modifier = Modifier.size(38.dp))
        MaxWidthCountText(text = likeCount.toFormattedNumberString(), modifier = Modifier.padding(start = 30.dp), fontSize = 12.sp, color = DynaColor.designColorA8)
    }
}

@Composable
fun ReleaseRatingCard(entity: ReleaseRatingEntity, model: ReleaseRatingViewModel, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    Box(modifier = Modifier) {
        Column(modifier = modifier
            .fillMaxWidth()
            .onClickWithDebounceFix {
                // An offline record only shows a toast. Otherwise the tap navigates to the
                // record's action URI, and does nothing when that URI is null.
                if (entity.record?.isOffline() == true) {
                    DynaToast.show("该内容已失效，暂时无法查看")
                    return@onClickWithDebounceFix
                }
                entity.record?.action?.uri?.let { NavigateRouterManager.navigate(context, it) }
            }
            .padding(start = 20.dp, end = 20.dp, top = 12.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            entity.record?.let {
                Box(modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 12.dp), contentAlignment = Alignment.TopStart) {
                    val status = entity.record?.status
                    // The remember keys decide when these values are recomputed, so the card data
                    // is rebuilt only when the record or its offline state changes.
                    val isOffline by remember(status) { derivedStateOf { entity.record?.isOffline() } }
                    val cardData by remember(it, isOffline) { derivedStateOf { entity.record?.toReleaseCardData() } }
                    cardData?.let { DynaReleaseCard(style = ReleaseCardViewStyle.ThreeLineTimeRegionStyle, data = it, trailing = { composeArrowIcon() }) }
                }
            }
            Spacer(Modifier.height(4.dp))
            Text("我的评价", color = DynaColors.tertiary, style = DynaTextStyles.labelLarge.composeStyle)
            Spacer(Modifier.height(3.dp))
            // The mark is read on a 5-point scale, so each star is one point. A mark of 3 gives
            // three filled stars, and a null mark gives five empty stars.
            OverlappingRecordRatingStars(rating = entity.mark?.toFloat() ?: 0f, maxScore = 5, starSize = 16.dp, showScore = false)
            if (!entity.comment.isNullOrEmpty()) Text(text = entity.comment.orEmpty(), modifier = Modifier
                .fillMaxWidth()
                .padding(top = 6.dp), color = DynaColors.primary, style = DynaTextStyles.bodyMedium.composeStyle)
            Row(modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                if (!entity.commentTime.isNullOrEmpty()) {
                    // The comment time is parsed as a number. An unparseable value becomes 0 and
                    // hides the time text.
                    val time = remember(entity.commentTime) { entity.commentTime?.toLongOrNull() ?: 0L }
                    if (time > 0) Text(text = remember(time) { time.formatTimestamp() }, modifier = Modifier, color = DynaColors.quaternary, style = DynaTextStyles.bodySmall.composeStyle)
                }
            }
            Spacer(Modifier.height(24.dp))
            HorizontalDivider(thickness = 1.dp, color = DynaColors.outline)
            Spacer(Modifier.height(9.dp))
        }
        // Like state comes from the model per comment id. A null id is looked up as an empty
        // string.
        val likeState by model.getLikeStatusFlow(entity.commentId.orEmpty()).collectAsStateWithLifecycle()
        // The like control is a sibling of the column in the outer box and is drawn above it, so
        // its taps are kept separate from the card's own click.
        Box(modifier = Modifier
            .padding(end = 20.dp, bottom = 23.dp)
            .height(38.dp)
            .zIndex(1f)
            .align(alignment = Alignment.BottomEnd), contentAlignment = Alignment.TopStart) {
            // The like control appears only for entries that have a comment. A tap toggles the
            // like only when the login gate reports that no login is needed.
            if (!entity.comment.isNullOrEmpty()) RatingLikeStatus(likeState.likeCount, likeState.isLiked, likeState.isUpdateLike, {
                if (AccountLoginGate.isLoginRequired(context)) return@RatingLikeStatus
                model.toggleLike(entity)
            })
        }
    }
}

/** The arrow after the release card's title that marks the card as a link to the release. */
@Composable
private fun composeArrowIcon() {
    Image(painter = painterResource(id = R.drawable.ic_arrow_right), contentDescription = null, modifier = Modifier.size(16.dp))
}

@Preview(name = "自定义组件预览", widthDp = 400)
@Composable
fun ReleaseRatingCardPreview() {
    OverlappingRecordRatingStars(rating = 7f, showScore = false)
}

@Composable
fun ReleaseRatingScreen(model: ReleaseRatingViewModel, modifier: Modifier = Modifier) {
    val view = LocalView.current
    val nestedScrollConnection = rememberNestedScrollInteropConnection(view)
    val lazyListState = rememberLazyListState()
    // This reports whether the list can still scroll up, meaning it is past the first item or
    // scrolled within it.
    val parentRefreshConnection = rememberParentRefreshNestedScrollConnection(view = view) {
        lazyListState.firstVisibleItemIndex > 0 || lazyListState.firstVisibleItemScrollOffset > 0
    }
    // Every emission jumps the list to the first item. collectLatest drops an unfinished jump when
    // a newer signal arrives.
    LaunchedEffect(Unit) { model.scrollToTop.collectLatest { lazyListState.scrollToItem(0) } }
    Box(modifier = modifier.fillMaxSize().background(DynaColors.surfaceBg1), contentAlignment = Alignment.TopStart) {
        // The parent-refresh connection comes first in the modifier chain, so it sees each
        // pre-scroll before the interop connection.
        PagingScreen(viewModel = model, modifier = Modifier.nestedScroll(parentRefreshConnection).nestedScroll(nestedScrollConnection), config = ComposePagingConfig(PagingLayoutType.VerticalList(lazyListState), 20, 20, 15, false), alignment = Alignment.TopStart,
            itemContent = { _, entity ->
                LaunchedEffect(entity) { releaseRatingScreenEntityEffect(model, entity) }
                ReleaseRatingCard(entity, model = model)
            }, loadingContent = { PageLoading() }, errorContent = { _, action -> PageError(action) }, emptyContent = { PageEmpty() })
    }
}
/**
 * Clears the disallow-intercept flag on every ancestor. The walk ends at the first parent that is
 * not a View, after that parent has also received the call.
 */
private fun allowAncestorsToInterceptTouch(view: View) {
    var parent: ViewParent? = view.parent
    while (parent != null) {
        parent.requestDisallowInterceptTouchEvent(false)
        parent = (parent as? View)?.parent
    }
}

@Composable
private fun rememberParentRefreshNestedScrollConnection(view: View, canScrollUp: () -> Boolean): NestedScrollConnection {
    // The connection is kept for as long as the view is unchanged, while this always reads the
    // latest lambda, so recompositions do not rebuild the connection.
    val latestCanScrollUp by rememberUpdatedState(canScrollUp)
    return remember(view) {
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                if (source == NestedScrollSource.UserInput && available.y > 0f && !latestCanScrollUp()) {
                    allowAncestorsToInterceptTouch(view)
                }
                // Returning zero leaves the whole scroll delta for the list and the other
                // connections.
                return Offset.Zero
            }
        }
    }
}
