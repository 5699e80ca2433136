/*
 * Lays out a row of like, comment and collection controls inside a ConstraintLayout scope, as a
 * content object that carries its own counts, callbacks and Lottie state. Each run writes the
 * shared tracker, clears the scope, creates six refs and composes icons and count texts. Each
 * element is constrained by a block built from the ref of the element before it. The file-wide
 * suppression lets this code read internal scope members such as helpersHashCode.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.solnodex.symphony.note.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.airbnb.lottie.compose.LottieAnimatable
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionResult
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.pressEffect
import com.solnodex.infra.tool.extensions.toFormattedNumberString
import com.solnodex.symphony.R

/**
 * Implements the composable function type so one instance can be handed over as layout content.
 * Every value is a fixed val, so new counts or a new status need a new instance.
 */
internal class LikeCommentCollectionStatusContent(
    private val contentTracker: MutableState<Unit>,
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val likeClick: () -> Unit,
    private val likeCount: Int,
    private val commentClick: () -> Unit,
    private val commentCount: Int,
    private val collectionClick: () -> Unit,
    private val collectionCount: Int,
    private val likeAnimationState: LottieAnimatable,
    private val likeComposition: LottieCompositionResult,
    private val collectionStatus: Boolean,
    private val collectionAnimationState: LottieAnimatable,
    private val collectionComposition: LottieCompositionResult,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Assigned at the start of every run. Because the value is always Unit, whether readers of
        // this shared state see a change depends on the equality policy the state was created
        // with.
        contentTracker.value = Unit
        // Read before the reset so the helper set from the previous pass can be compared with the
        // one declared below.
        val helpersHashCode = scope.helpersHashCode
        // Drops what the previous pass declared before the new refs and constraints are added.
        scope.reset()
        with(scope) {
            val likeIcon = createRef()
            val likeCountText = createRef()
            val commentIcon = createRef()
            val commentCountText = createRef()
            val collectionIcon = createRef()
            val collectionCountText = createRef()

            // The 24dp box is the click target and the layout slot. The animation inside uses
            // requiredSize, which ignores the box's constraints, so at 50dp it is centered on the
            // box and extends 13dp past each edge ((50 − 24) / 2).
            Box(
                modifier = Modifier
                    .size(24.dp)
                    .constrainAs(likeIcon, AnchorStartToParent)
                    .onClickWithDebounce(onClick = likeClick)
                    .pressEffect(),
                contentAlignment = Alignment.TopStart,
            ) {
                LottieAnimation(
                    composition = likeComposition.value,
                    progress = LikeProgress(likeAnimationState),
                    modifier = Modifier
                        .requiredSize(50.dp)
                        .align(alignment = Alignment.Center),
                )
            }
            // The order of elements is set by the constraint blocks. Each count is given its
            // icon's ref and each later icon is given the previous count's ref, so reordering
            // means changing which ref each block receives.
            MaxWidthCountText(
                text = likeCount.toFormattedNumberString(),
                modifier = Modifier.constrainAs(likeCountText, AnchorAfterLikeIcon(likeIcon)),
                fontSize = 12.sp,
                color = DynaColors.tertiary,
            )
            Icon(
                painter = painterResource(id = R.drawable.ic_dyna_note_24_comment),
                contentDescription = "评论",
                modifier = Modifier
                    .size(24.dp)
                    .constrainAs(commentIcon, AnchorAfterLikeText(likeCountText))
                    .onClickWithDebounce(onClick = commentClick)
                    .pressEffect(),
                tint = DynaColor.designColorA1,
            )
            MaxWidthCountText(
                text = commentCount.toFormattedNumberString(),
                modifier = Modifier.constrainAs(commentCountText, AnchorAfterCommentIcon(commentIcon)),
                fontSize = 12.sp,
                color = DynaColors.tertiary,
            )
            Box(
                modifier = Modifier
                    .size(24.dp)
                    .constrainAs(collectionIcon, AnchorAfterCommentText(commentCountText))
                    .onClickWithDebounce(onClick = collectionClick)
                    .pressEffect(),
                contentAlignment = Alignment.TopStart,
            ) {
                // When not collected, the static off image fills the box beneath the animation.
                // When collected, only the animation is drawn.
                if (!collectionStatus) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_dyna_note_collection_24_off),
                        contentDescription = "收藏",
                        modifier = Modifier.fillMaxSize(),
                    )
                }
                LottieAnimation(
                    composition = collectionComposition.value,
                    progress = CollectionProgress(collectionAnimationState),
                    modifier = Modifier
                        .requiredSize(50.dp)
                        .align(alignment = Alignment.Center),
                )
            }
            MaxWidthCountText(
                text = collectionCount.toFormattedNumberString(),
                modifier = Modifier.constrainAs(
                    collectionCountText,
                    AnchorAfterCollectIcon(collectionIcon),
                ),
                fontSize = 12.sp,
                color = DynaColors.tertiary,
            )
        }
        // A differing hash means this pass declared a different helper set, so onHelpersChanged is
        // scheduled to run after the composition is applied, not during composition.
        if (helpersHashCode != scope.helpersHashCode) {
            SideEffect(onHelpersChanged)
        }
    }
}
