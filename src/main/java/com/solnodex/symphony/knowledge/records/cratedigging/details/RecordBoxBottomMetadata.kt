/*
 * Renders the bottom part of a record box details screen: the like, favourite and share row for
 * the crate held in `state`, plus a "view all" entry below it. The share count is local state
 * seeded from the crate. It is replaced by the view model's `selectedShareCount` only when that
 * value's `entityId` matches the crate shown, and it is handed to `BottomMetadataRow`. An upward
 * swipe over the whole column, or a tap on the entry, calls `openFloatDialog` unless
 * `enableSharedElement` is true.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.infra.tool.extensions.default
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.pressEffect
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity
import com.solnodex.symphony.ui_components.typography.AppTextStyles
import com.solnodex.symphony.ui_components.typography.extensions.toComposeTextStyle

/**
 * `isCompact` both collapses the row and shrinks the entry's top padding. `onSelect` is passed to
 * the row as its share-success callback.
 */
@Composable
internal fun BottomMetadata(
    state: MutableState<RecordBoxEntity>,
    isCompact: Boolean,
    modifier: Modifier = Modifier,
    contentModifier: Modifier = Modifier,
    model: RecordBoxDetailsViewModel,
    onSelect: () -> Unit,
    openFloatDialog: () -> Unit,
) {
    val context = LocalContext.current
    val currentCrate = state.value

    // Keyed on the crate, so switching crates drops the old count and seeds a fresh one from the
    // new crate's `shareCount`.
    val shareCountState = remember(currentCrate) {
        mutableIntStateOf(currentCrate.shareCount.default())
    }
    var selectedShareCount by shareCountState

    // Starts as null, so the effect below changes nothing until the view model emits.
    val selectedShareCountState by model.selectedShareCount.collectAsStateWithLifecycle(null)

    // Reruns when the emitted count or the shown crate changes. For example, while crate A is
    // shown (seeded with 5), an emission of A with 7 sets 7, but an emission of B with 9 is
    // ignored.
    LaunchedEffect(selectedShareCountState?.shareCount, currentCrate) {
        // Only take over the share count when it belongs to the crate currently shown
        if (selectedShareCountState?.entityId == currentCrate.entityId) {
            selectedShareCount = selectedShareCountState?.shareCount.default()
        }
    }

    // The `State` object itself goes to `BottomMetadataRow`, which reads it there. The delegate
    // below is read by the gesture and tap handlers.
    val bottomActionLocked = model.enableSharedElement.collectAsStateWithLifecycle()
    val enableSharedElement by bottomActionLocked

    Column(
        modifier = modifier.pointerInput(Unit) {
            // Swiping up by more than 20dp opens the float dialog
            var totalDrag = 0f
            // Both counters are reset on each drag start, so every gesture measures from zero.
            var dialogOpened = false
            detectVerticalDragGestures(
                onDragStart = {
                    totalDrag = 0f
                    dialogOpened = false
                },
            ) { change, dragAmount ->
                totalDrag += dragAmount
                // A negative total means upward movement. At density 3 the threshold is -60px, so
                // drags of -25, -25 and -15 cross it on the third event.
                if (!dialogOpened && totalDrag < -20.dp.toPx()) {
                    // A local delegated property calls `getValue` on every read, so this check
                    // sees the current value even though `pointerInput(Unit)` never restarts.
                    // While it is true, the event is not consumed and `dialogOpened` stays false,
                    // so a later event in the same gesture can still open the dialog once it
                    // clears.
                    if (enableSharedElement) {
                        return@detectVerticalDragGestures
                    }
                    dialogOpened = true
                    openFloatDialog()
                    // The threshold applies to the total distance dragged in the gesture, and the
                    // dialog opens at most once per gesture.
                    change.consume()
                }
            }
        },
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {

        // Crates with the same `entityId` swap without a transition. The fade-in is delayed 200ms
        // so it starts as the 200ms fade-out ends.
        AnimatedContent(
            targetState = currentCrate,
            modifier = Modifier,
            transitionSpec = {
                fadeIn(
                    tween(200, 200, CubicBezierEasing(0.33f, 1.0f, 0.68f, 1.0f))
                ) togetherWith fadeOut(
                    tween(200, easing = CubicBezierEasing(0.33f, 1.0f, 0.68f, 1.0f))
                )
            },
            label = "CrateBottomMetadataSwitch",
            contentKey = { it.entityId },
        ) { crate ->
            Column(
                modifier = contentModifier,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The like, favourite and share row; its share button opens the share sheet while unlocked
                BottomMetadataRow(
                    model = model,
                    boxEntity = crate,
                    collapsed = isCompact,
                    onShareSuccess = onSelect,
                    bottomActionLocked = bottomActionLocked,
                    shareCountState = shareCountState,
                    context = context,
                    modifier = Modifier,
                )
            }
        }

        // Tapping the entry is debounced and follows the same `enableSharedElement` rule as the
        // swipe.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .onClickWithDebounce {
                    if (!enableSharedElement) {
                        openFloatDialog()
                    }
                }
                .padding(top = if (isCompact) 4.dp else 20.dp)
                .pressEffect(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The image is decorative, with a null content description, so the text below carries
            // the meaning.
            Image(
                painter = painterResource(R.drawable.record_box_details_view_all_box_top),
                contentDescription = null,
                modifier = Modifier.size(22.dp),
            )

            Text(
                text = context.getString(R.string.view_all_box_str),
                color = DynaColor.designColorA8,
                style = AppTextStyles.CAPTION.toComposeTextStyle(),
            )
        }
    }
}
