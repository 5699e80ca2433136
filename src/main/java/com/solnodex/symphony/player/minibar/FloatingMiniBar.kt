/*
 * Draws a floating mini player bar and a full-screen dimming overlay in Compose. FloatingMiniBar
 * reads shared playback state from MiniBarViewModel: rotation, playing flag, cover and
 * button-enabled flags. While playback runs, a local Animatable spins the cover. Each new angle is
 * pushed back into the view model, and the cover is drawn from the view model's rotationAngle
 * flow, so the visible angle round-trips through it. Tapping a visible bar runs onCollapse and
 * opens PlayerActivity. The layout orders cover and controls by ExpandDirection.
 */
package com.solnodex.symphony.player.minibar

import android.app.Activity
import android.content.Intent
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.infra.tool.extensions.ClickDebounceType
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.pressEffect
import com.solnodex.infra.tool.system.AppRuntimeStateCache
import com.solnodex.infra.tool.system.KEY_NOTIFICATION_PERMISSION
import com.solnodex.lib.image.compose.DynaImageContent
import com.solnodex.lib.permission.SymphonyPermission
import com.solnodex.lib.permission.SymphonyPermissions
import com.solnodex.symphony.R
import com.solnodex.symphony.player.PlayerActivity
import com.solnodex.symphony.player.widget.PlayerCoverViewWrapper
import kotlinx.coroutines.launch

/**
 * Fades a full-screen layer, black at 30% alpha, in and out with visible. The layer takes
 * debounced clicks and centres any content given to it.
 */
@Composable
fun AnimatedFullScreenDim(
    visible: Boolean,
    onClick: () -> Unit = {},
    content: @Composable () -> Unit = {},
) {
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .onClickWithDebounce(onClick = { onClick() })
                .background(
                    Color.Black.copy(
                        alpha = 0.3f
                    )
                ), contentAlignment = Alignment.Center, content = { content() })
    }
}


@Composable
fun FloatingMiniBar(
    visible: Boolean,
    dimmed: Boolean,
    direction: ExpandDirection,
    onCollapse: () -> Unit,
    modifier: Modifier = Modifier,
    onSizeChanged: (width: Int, height: Int) -> Unit,
    onAction: () -> Unit = {}
) {
    // The target is fixed at 0, so the value starts at 0 and stays there, leaving the bar's
    // inner-side corners square.
    val cornerPercent by animateIntAsState(
        targetValue = 0, animationSpec = tween(250), label = "cornerPercent"
    )

    // Percent corners in start-top, end-top, end-bottom, start-bottom order. With 50% on the start
    // side, LEFT gets a half-circle start end; the else branch mirrors this onto the end side.
    val neutralShape = if (direction == ExpandDirection.LEFT) {
        RoundedCornerShape(
            50, cornerPercent, cornerPercent, 50
        )
    } else {
        RoundedCornerShape(
            cornerPercent, 50, 50, cornerPercent
        )
    }

    val rotationAngle by MiniBarViewModel.rotationAngle.collectAsStateWithLifecycle()
    val rotationUpdate by MiniBarViewModel.rotationUpdateFlow.collectAsStateWithLifecycle()
    // A new rotationUpdate emission builds a fresh Animatable at initialRotation. Because rotation
    // is also a key of the effect below, that restarts the spin loop from the new angle.
    val rotation = remember(rotationUpdate) { Animatable(MiniBarViewModel.initialRotation) }
    val isPlaying by MiniBarViewModel.isPlaying.collectAsStateWithLifecycle()
    // Keyed on isPlaying, so toggling playback cancels the running loop and starts the other
    // branch.
    LaunchedEffect(isPlaying, rotation) {
        if (isPlaying) {
            // Spin one full turn at a time and wrap the angle back into [0, 360)
            while (true) {
                rotation.animateTo(rotation.value + 360f, tween(10000, easing = LinearEasing))
                // At 36 degrees per second, an angle of 90 animates to 450 over 10 s and then
                // snaps to 450 % 360 = 90, so the value never grows without bound.
                rotation.snapTo(rotation.value % 360f)
            }
        } else {
            // stop() leaves the value where it halted, so the next play resumes from the paused
            // angle instead of jumping.
            rotation.stop()
        }
    }
    // Keyed on the value, this runs on each animation frame and publishes the angle that
    // MiniBarCover later reads through rotationAngle.
    LaunchedEffect(rotation.value) {
        MiniBarViewModel.updateRotation(rotation.value)
    }
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // onSizeChanged comes first in the chain, so it reports the final size of the whole bar. The
    // frame colour is drawn after the clip and takes the rounded shape. Clicks are attached only
    // while visible.
    Box(
        modifier = modifier
            .onSizeChanged { size ->
                onSizeChanged(size.width, size.height)
            }
            .alpha(if (dimmed) 0.6f else 1f)
            .wrapContentSize()
            .clip(neutralShape)
            .background(DynaColors.frame)
            .then(
                if (visible) {
                    Modifier.onClickWithDebounce(enable = true) {
                        // onCollapse runs in the composition-bound scope, which is cancelled if
                        // the bar leaves the composition.
                        scope.launch {
                            onCollapse()
                        }
                        // A plain explicit Intent built from the composition's context, with no
                        // extra flags.
                        val intent = Intent(context, PlayerActivity::class.java)
                        context.startActivity(intent)
                    }
                } else {
                    Modifier
                },
            ),
    ) {
        val cover by MiniBarViewModel.cover.collectAsStateWithLifecycle()
        // A backdrop that fills whatever size the control row gives the outer box. It holds the
        // cover, cropped and blurred with unbounded edges, and then an 85% light wash over it.
        Box(
            modifier = Modifier
                .matchParentSize()
        ) {
            DynaImageContent(
                cover,
                Modifier
                    .matchParentSize()
                    .blur(
                        radius = 10.dp, BlurredEdgeTreatment.Unbounded
                    ),
                ContentScale.Crop,
                null
            )
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .background(color = DynaColor.colorF2F2F2.copy(alpha = 0.85f)),
            )
        }
        // Crossfades whenever visible flips. The new state is passed down as target, so the
        // buttons show only while visible is true.
        AnimatedContent(
            targetState = visible, transitionSpec = {
                fadeIn() togetherWith fadeOut()
            }) { target ->
            val coverModifier = Modifier
                .padding(end = 7.dp)
                .size(48.dp)

            val arrangement = if (direction == ExpandDirection.LEFT) Arrangement.End else Arrangement.Start
            Row(
                modifier = Modifier
                    .wrapContentWidth()
                    .padding(6.dp)
                    .padding(end = 7.dp),
                horizontalArrangement = arrangement,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // In LEFT the cover leads the row, so it sits at the rounded start end. Otherwise
                // it trails, at the rounded end.
                if (direction == ExpandDirection.LEFT) {
                    MiniBarCover(
                        rotation = rotationAngle,
                        cover = cover,
                        modifier = coverModifier,
                    )
                    AnimatedVisibility(
                        visible = target,
                        modifier = Modifier.animateContentSize(),
                        enter = fadeIn(),
                        exit = fadeOut(),
                    ) {
                        MiniBarContent(isPlaying, onCollapse, modifier = Modifier, onAction = onAction)
                    }
                } else {
                    AnimatedVisibility(
                        visible = target,
                        modifier = Modifier.animateContentSize(),
                        enter = fadeIn(),
                        exit = fadeOut(),
                    ) {
                        MiniBarContent(isPlaying, onCollapse, onAction = onAction)
                    }
                    MiniBarCover(
                        rotation = rotationAngle,
                        cover = cover,
                        modifier = coverModifier,
                    )
                }
            }
        }
    }
}

@Composable
fun FloatingMiniBarContainer() {
    BoxWithConstraints(modifier = Modifier.background(Color.Transparent)) {
    }
}

/**
 * A row of play/pause, next and close buttons, each with a debounced click. Play and next call
 * onAction before handing the tap to MiniBarViewModel.
 */
@Composable
private fun MiniBarContent(
    isPlaying: Boolean,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
    onAction: () -> Unit = {},
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // This collected value shadows the isPlaying parameter, so the play/pause icon follows the
        // view model flow.
        val isPlaying by MiniBarViewModel.isPlaying.collectAsStateWithLifecycle()
        val isPlayEnabled by MiniBarViewModel.isPlayEnabled.collectAsStateWithLifecycle()
        val isNextEnabled by MiniBarViewModel.isNextEnabled.collectAsStateWithLifecycle()
        val context = LocalContext.current

        // Handles the play tap in order: onAction, a notification-permission request, then
        // handlePlayClick. The context must be an Activity for the cast to succeed. The request's
        // callback only refreshes the cached permission state, and handlePlayClick is called once
        // the request call returns, not from that callback. When play is disabled, the press
        // effect is off and the icon drops to 30% alpha.
        Image(
            painter = painterResource(id = if (isPlaying) R.drawable.ic_pause_mini else R.drawable.ic_play_mini),
            contentDescription = "Play",
            modifier = Modifier
                .size(36.dp)
                .padding(7.dp)
                .pressEffect(enable = isPlayEnabled)
                .onClickWithDebounce(ClickDebounceType.LOCAL_PLAY,
                    onClick = {
                        onAction()
                        SymphonyPermissions.request(
                            context as Activity,
                            listOf(SymphonyPermission.Notifications),
                        ) {
                            AppRuntimeStateCache.refresh(KEY_NOTIFICATION_PERMISSION)
                        }
                        MiniBarViewModel.handlePlayClick()
                    })
                .alpha(if (isPlayEnabled) 1f else 0.3f)
        )

        // The next button works like play without the permission step, dimmed to 30% alpha when
        // isNextEnabled is false.
        Image(
            painter = painterResource(R.drawable.ic_next_mini),
            contentDescription = "Next",
            modifier = Modifier
                .size(36.dp)
                .padding(7.dp)
                .pressEffect(enable = isNextEnabled)
                .onClickWithDebounce(ClickDebounceType.LOCAL_PLAY, onClick = {
                    onAction()
                    MiniBarViewModel.handleNextClick()
                })
                .alpha(if (isNextEnabled) 1f else 0.3f)
        )

        // Close has no enabled state. It first runs the caller's onClose, which FloatingMiniBar
        // passes as onCollapse, and then closes the bar through the view model.
        Image(
            painter = painterResource(R.drawable.ic_close_mini),
            contentDescription = "Close",
            modifier = Modifier
                .size(36.dp)
                .padding(7.dp)
                .onClickWithDebounce(ClickDebounceType.LOCAL_PLAY, onClick = {
                    onClose()
                    MiniBarViewModel.closeMinibar()
                })
                .alpha(1f)
        )

    }
}


/**
 * Shows the cover as a circle turned by the given angle in degrees.
 */
@Composable
private fun MiniBarCover(
    rotation: Float,
    cover: String?,
    modifier: Modifier = Modifier,
) {
    // Keying on the cover path recreates the wrapper and any state it holds each time the cover
    // changes.
    key(cover ?: "") {
        // Each draw rotates the wrapped content around its centre by the current angle. Since the
        // clip is circular, the rotation never changes the visible outline.
        PlayerCoverViewWrapper(cover, modifier.drawWithCache {
            onDrawWithContent {
                val cx = center
                rotate(rotation, cx) {
                    this@onDrawWithContent.drawContent()
                }
            }
        }.clip(CircleShape), emptyHolder = R.drawable.ic_floating_mini_bar_cover_placeholder)
    }
}
