package com.solnodex.symphony.widget.compose

import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieAnimatable
import com.airbnb.lottie.compose.rememberLottieComposition
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.component.account.api.AccountLoginGate
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.pressEffect
import com.solnodex.infra.tool.extensions.toFormattedNumberString
import com.solnodex.symphony.R

/**
 * Interaction Button Module
 * - AnimalStatus (LottieAnimatable-based animation status view)
 * - LikeButton (Like button)
 * - FavoriteButton (Collect button)
 */

// region shared Lottie animation status component

/**
 * Animal animation status component
 * - sta = false: display start frame (progress = 0)
 * - sta = true && isUpdateAnimal = true: play animation (0 -> 1)
 * - sta = true && isUpdateAnimal = false: stay on final frame (progress = 1)
 */
@Composable
private fun AnimalStatus(
    sta: Boolean,
    isUpdateAnimal: Boolean,
    size: Dp = 48.dp,
    @RawRes animRes: Int
) {
    // Create composition
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(animRes))

    // The animatable outlives recompositions, so progress stays at the last frame reached until
    // the effect moves it.
    val animationState = rememberLottieAnimatable()

    // Handle animation state changes
    LaunchedEffect(sta, composition) {
        // The effect is keyed on sta and composition only. A change to isUpdateAnimal alone does
        // not restart it; it is read when sta or the composition changes. A restart cancels any
        // animation still running.
        when {
            // Not active: jump to start frame (progress = 0)
            sta.not() -> {
                // The inactive check comes first, so isUpdateAnimal has no effect while sta is
                // false.
                animationState.snapTo(composition, 0F)
            }

            // Active and not a new action: jump to final frame (progress = 1)
            isUpdateAnimal.not() -> {
                // The composition may still be loading when the effect first runs. The effect runs
                // again once it loads, which brings this frame up to date.
                animationState.snapTo(composition, 1F)
            }

            // Active and new action: play animation (0 -> 1)
            else -> {
                // Jump to start frame (progress = 0)
                animationState.snapTo(composition, 0F)
                // Play animation (0 -> 1)
                animationState.animate(composition, speed = 1F)
            }
        }
    }

    // Render animation driven by the animatable's progress
    LottieAnimation(
        composition = composition,
        progress = { animationState.progress },
        modifier = Modifier.size(size)
    )
}

// endregion shared Lottie animation status component

// region like button (Like)
// based on note_like_anim_v6, progress-based

/**
 * Like button component
 * Displays the note_like_anim_v6 Lottie animation, progress-based
 *
 * @param modifier Modifier
 * @param status Like status (1: liked by the current user)
 * @param number Total like count
 * @param articleId Article ID
 * @param isUpdateAnimal Whether this state change is a new user action
 * @param onClick Click callback
 * @param onCount Count change callback
 */
@Composable
fun LikeButton(
    modifier: Modifier = Modifier,
    status: Int,
    number: Int,
    articleId: String?,
    vId: Int? = 0,
    isUpdateAnimal: Boolean,
    onClick: ((articleId: String) -> Unit)? = null,
    onCount: ((articleId: String?, vId: Int?, isOpenStatus: Boolean) -> Unit)? = null,
) {
    // Captured during composition so the click handler can pass it to the login gate.
    val appContext = LocalContext.current

    Row(
        modifier = modifier
            .onClickWithDebounce {
                // The gate is checked before either callback, so neither callback fires while
                // login is required.
                if (AccountLoginGate.isLoginRequired(appContext)) {
                    return@onClickWithDebounce
                }

                // With a null articleId the click does nothing.
                articleId?.let {
                    // onClick runs before onCount in the same click.
                    onClick?.invoke(articleId)
                    // isOpenStatus is the state at the moment of the click, before any toggle.
                    // True means the item was liked, so the click is taking the like away. A null
                    // vId is sent as 0.
                    onCount?.invoke(articleId, vId ?: 0, status == 1)
                }
            }
            .pressEffect(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Animation container (unified built-in spacing)
        Box(
            modifier = Modifier.size(48.dp),
            contentAlignment = Alignment.Center
        ) {
            // Animation view (always rendered; visibility decided by progress)
            AnimalStatus(
                sta = status == 1,
                isUpdateAnimal = isUpdateAnimal,
                size = 48.dp,
                animRes = R.raw.note_like_anim_v6
            )
        }

        // Negative spacing (text moves left a bit)
        Text(
            text = number.toFormattedNumberString(),
            modifier = Modifier.offset(x = (-10).dp),
            color = DynaColors.tertiary,
            style = DynaTextStyles.bodySmall.composeStyle,
        )
    }

}

// endregion like button

// region collect button (Favorite)
// based on a collect Lottie animation, progress-based

/**
 * Collect button component
 * Not collected and iconRes specified: iconRes is displayed beneath the animation
 * Collected: new collect action ? play animation : keep final frame
 *
 * @param modifier Modifier
 * @param status Collect status (1: collected by the current user)
 * @param number Total collect count
 * @param articleId Article ID
 * @param isUpdateAnimal Whether this state change is a new user action
 * @param animRes Collect animation resource
 * @param iconRes Custom icon resource shown while not collected
 * @param onClick Click callback
 * @param onCount Count change callback
 */
@Composable
fun FavoriteButton(
    modifier: Modifier = Modifier,
    status: Int,
    number: Int,
    articleId: String?,
    vId: Int? = 0,
    isUpdateAnimal: Boolean,
    @RawRes animRes: Int = R.raw.note_collect_anim_v7,
    @DrawableRes iconRes: Int? = null,
    onClick: ((articleId: String) -> Unit)? = null,
    onCount: ((articleId: String?, vId: Int?, isOpenStatus: Boolean) -> Unit)? = null,
) {
    val appContext = LocalContext.current

    Row(
        modifier = modifier
            .onClickWithDebounce {
                // The gate is checked before either callback, so neither callback fires while
                // login is required.
                if (AccountLoginGate.isLoginRequired(appContext)) {
                    return@onClickWithDebounce
                }

                // With a null articleId the click does nothing.
                articleId?.let {
                    onClick?.invoke(articleId)
                    // isOpenStatus is the state at the moment of the click, before any toggle.
                    // True means the item was collected, so the click is taking the collect away.
                    // A null vId is sent as 0.
                    onCount?.invoke(articleId, vId ?: 0, status == 1)
                }
            }
            .pressEffect(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Animation container (unified built-in spacing)
        Box(
            modifier = Modifier.size(48.dp),
            contentAlignment = Alignment.Center
        ) {
            // Custom icon (displayed when status != 1)
            if (status != 1 && iconRes != null) {
                // Declared before AnimalStatus, so the 20dp icon is drawn under the 48dp animation
                // in the same centered Box.
                Image(
                    painter = painterResource(iconRes),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp)
                )
            }
            // Animation view (always rendered; visibility decided by progress)
            AnimalStatus(
                sta = status == 1,
                isUpdateAnimal = isUpdateAnimal,
                size = 48.dp,
                animRes = animRes
            )
        }

        // Negative spacing (text moves left a bit)
        Text(
            text = number.toFormattedNumberString(),
            modifier = Modifier.offset(x = (-10).dp),
            color = DynaColors.tertiary,
            style = DynaTextStyles.bodySmall.composeStyle
        )
    }

}

// endregion collect button
