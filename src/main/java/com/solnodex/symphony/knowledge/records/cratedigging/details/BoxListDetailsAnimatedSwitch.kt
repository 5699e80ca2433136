/*
 * Renders the details view for a list of record boxes inside AnimatedContent. It passes the view
 * model, context, dismiss callback, whole list, animation scope and shown entity on to
 * BoxListDetailsContent.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity

@Composable
private fun BoxListDetails(
    boxEntities: List<RecordBoxEntity>,
    modifier: Modifier = Modifier,
    onDismissRequest: () -> Unit,
    model: RecordBoxDetailsViewModel
) {
    // Remembered without keys, so this stays the list's first entity even if boxEntities later
    // changes; an empty list throws here.
    val initialEntity = remember {
        boxEntities.first()
    }
    val context = LocalContext.current
    // The old content fades out over 200 ms while the new content waits 200 ms, then appears at
    // once because its fade lasts zero ms; contentKey matches states by entityId.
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
