/*
 * Builds a like, comment and collection row in a ConstraintLayout scope and takes a snapshot of
 * the resulting constraint set after every composition. The first snapshot fills both the start
 * and end set states. Each later snapshot is sent through the channel. The constraints are written
 * inline: the like icon is placed against the parent, and every later element links its start to
 * the previous element's end and centers vertically on it.
 */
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
import androidx.compose.ui.node.Ref
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import com.airbnb.lottie.compose.LottieAnimatable
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionResult
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.pressEffect
import com.solnodex.infra.tool.extensions.toFormattedNumberString
import com.solnodex.symphony.R
import kotlinx.coroutines.channels.Channel

/**
 * Private to this file. Counts, callbacks and animatables are a fixed snapshot per instance, while
 * the tracker, source ref, channel and both set states are shared objects supplied by the caller.
 */
private class LikeCommentCollectionStatusContent(
    val trackerState: MutableState<Unit>,
    val contentSource: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val channel: Channel<RawConstraintSet>,
    private val startClState: MutableState<RawConstraintSet?>,
    private val endClState: MutableState<RawConstraintSet?>,
    private val likeClick: () -> Unit,
    private val likeCount: Int,
    private val commentClick: () -> Unit,
    private val commentCount: Int,
    private val collectionClick: () -> Unit,
    private val collectionCount: Int,
    private val likeAnimationState: LottieAnimatable,
    private val likeCompositionDelegate: LottieCompositionResult,
    private val collectionStatus: Boolean,
    private val collectionAnimationState: LottieAnimatable,
    private val collectionCompositionDelegate: LottieCompositionResult
) : @Composable () -> Unit {
    /**
     * Each call declares all six refs and their constraints again from scratch, then publishes a
     * snapshot of the result once the composition is applied.
     */
    @Composable
    override fun invoke() {
        //增加rebuild
        trackerState.value = Unit

        // Claims the source as content only while it is still Unknown, so a value set earlier by
        // anything else is kept.
        if (contentSource.value == CompositionSource.Unknown) {
            contentSource.value = CompositionSource.Content
        }

        // Clears the previous pass so the container holds only what this composition declares,
        // which is what the SideEffect below copies.
        scope.reset()

        with(scope) {
            val likeIconRef = scope.createRef()
            val likeCountRef = scope.createRef()
            val commentIconRef = scope.createRef()
            val commentCountRef = scope.createRef()
            val collectionIconRef = scope.createRef()
            val collectionCountRef = scope.createRef()

            Box(
                modifier = Modifier
                    .size(24.dp)
                    .constrainAs(likeIconRef) {
                        // A bias of 0.4 places the icon slightly above the middle. For example, a
                        // 40dp parent leaves 16dp of free space around the 24dp icon, so its top
                        // sits 0.4 × 16 = 6.4dp from the parent's top.
                        centerVerticallyTo(
                            parent,
                            bias = 0.4f
                        )
                        start.linkTo(parent.start)
                    }
                    .onClickWithDebounce(onClick = { likeClick() })
                    .pressEffect(),
                contentAlignment = Alignment.TopStart
            ) {
                // The lambda reads the animatable's progress each time it is called, not once
                // during composition.
                LottieAnimation(
                    composition = likeCompositionDelegate.value,
                    progress = { likeAnimationState.progress },
                    modifier = Modifier
                        .requiredSize(50.dp)
                        .align(Alignment.Center)
                )
            }
            // Each count centers on its icon, and the next icon centers on that count, so the
            // vertical position of the whole row follows the biased like icon.
            MaxWidthCountText(
                likeCount.toFormattedNumberString(),
                Modifier.constrainAs(likeCountRef) {
                    start.linkTo(likeIconRef.end)
                    centerVerticallyTo(likeIconRef)
                },
                fontSize = 12.sp,
                color = DynaColors.tertiary
            )

            val commentIcon = painterResource(R.drawable.ic_dyna_note_24_comment)

            Icon(
                painter = commentIcon,
                contentDescription = "评论",
                modifier = Modifier
                    .size(24.dp)
                    .constrainAs(commentIconRef) {
                        start.linkTo(likeCountRef.end)
                        centerVerticallyTo(likeCountRef)
                    }
                    .onClickWithDebounce(onClick = { commentClick() })
                    .pressEffect(),
                tint = DynaColor.designColorA1
            )

            MaxWidthCountText(
                commentCount.toFormattedNumberString(),
                Modifier.constrainAs(commentCountRef) {
                    start.linkTo(commentIconRef.end)
                    centerVerticallyTo(commentIconRef)
                },
                fontSize = 12.sp,
                color = DynaColors.tertiary
            )

            Box(
                modifier = Modifier
                    .size(24.dp)
                    .constrainAs(collectionIconRef) {
                        start.linkTo(commentCountRef.end)
                        centerVerticallyTo(commentCountRef)
                    }
                    .onClickWithDebounce(onClick = { collectionClick() })
                    .pressEffect(),
                contentAlignment = Alignment.TopStart
            ) {
                // When not collected, the static off image lies beneath the animation. When
                // collected, only the animation is drawn.
                if (!collectionStatus) {
                    Image(
                        painter = painterResource(R.drawable.ic_dyna_note_collection_24_off),
                        contentDescription = "收藏",
                        modifier = Modifier.fillMaxSize(),
                    )
                }
                LottieAnimation(
                    composition = collectionCompositionDelegate.value,
                    progress = { collectionAnimationState.progress },
                    modifier = Modifier
                        .requiredSize(50.dp)
                        .align(Alignment.Center),
                )
            }
            MaxWidthCountText(
                collectionCount.toFormattedNumberString(),
                Modifier.constrainAs(collectionCountRef) {
                    start.linkTo(collectionIconRef.end)
                    centerVerticallyTo(collectionIconRef)
                },
                fontSize = 12.sp,
                color = DynaColors.tertiary
            )
        }

        // Runs after the composition is applied, so the container already holds every constraint
        // declared above.
        SideEffect {
            // The snapshot wraps a clone of the container, not the live object that the next pass
            // resets and refills.
            val clSate = RawConstraintSet(scope.containerObject.clone())
            // While either state is still unset, both receive this snapshot, so start and end
            // begin as the same object. Every later snapshot goes to the channel instead.
            if (startClState.value == null || endClState.value == null) {
                startClState.value = clSate
                endClState.value = startClState.value
            } else {
                // trySend delivers the set without suspending, since a SideEffect block cannot
                // suspend.
                channel.trySend(clSate)
            }
        }
    }
}
