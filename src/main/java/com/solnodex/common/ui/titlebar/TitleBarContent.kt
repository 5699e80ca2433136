/*
 * Composes the title bar's three rows inside a ConstraintLayout scope: a center row centered in
 * the parent, a left row between the parent start and the center, and a right row between the
 * center and the parent end. Each pass first marks the content as composed, resets the scope and
 * creates fresh references, then renders each slot through RenderElement with the theme. A side
 * effect registered last snapshots the resulting constraints into the start/end states or the
 * channel.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.solnodex.common.ui.titlebar

import androidx.activity.OnBackPressedDispatcher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.Ref
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import com.solnodex.common.ui.titlebar.core.CenterAreaElement
import com.solnodex.common.ui.titlebar.elements.IconElement
import com.solnodex.common.ui.titlebar.elements.TextElement
import kotlinx.coroutines.channels.Channel
import com.solnodex.common.ui.titlebar.core.LeftAreaElement
import com.solnodex.common.ui.titlebar.core.RightAreaElement

@Composable
internal fun TitleBarContent(
    contentTracker: MutableState<Unit?>,
    compositionSource: Ref<CompositionSource>,
    scope: ConstraintLayoutScope,
    channel: Channel<RawConstraintSet>,
    start: MutableState<RawConstraintSet?>,
    end: MutableState<RawConstraintSet?>,
    centerSlot: CenterAreaElement?,
    rightSlot1: RightAreaElement?,
    rightSlot2: RightAreaElement?,
    title: String,
    theme: DynaTitleBarTheme,
    leftSlot1: LeftAreaElement?,
    showBackButton: Boolean,
    onBackClick: (() -> Unit)?,
    backDispatcher: OnBackPressedDispatcher?,
    leftSlot2: LeftAreaElement?
) {
    // Assigning Unit records that this content has composed.
    contentTracker.value = Unit
    // Only an unset source becomes Content, so a source that is already set is left unchanged.
    if (compositionSource.value == CompositionSource.Unknown) {
        compositionSource.value = CompositionSource.Content
    }
    // Clears the previous pass's constraints before this pass declares its own.
    scope.reset()
    val (leftRow, centerRow, rightRow) = scope.createRefs()

    // The center area gets less room when both right slots are visible
    val centerWidth = centerSlot?.requiredWidth() ?: if (rightSlot1?.isVisible == true && rightSlot2?.isVisible == true) 202.dp else 290.dp
    val centerConstraint = remember { CenterToParentConstraint }
    // The padding sits outside the width cap, so the row can span centerWidth plus the element
    // spacing on each side.
    Row(
        modifier = with(scope) { Modifier.constrainAs(centerRow, centerConstraint) }.then(
            Modifier.padding(horizontal = DynaTitleBarConfig.elementSpacing, vertical = 0.dp).widthIn(max = centerWidth)
        ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A supplied center slot takes priority; otherwise a non-empty title becomes a
        // TextElement, and an empty title passes null.
        val element = centerSlot ?: if (title.isNotEmpty()) TextElement(title) else null
        RenderElement(this, theme, element, ElementLocation.CENTER)
    }

    // Keyed on centerRow, so the constraint is rebuilt whenever that reference changes.
    val leftConstraint = remember(centerRow) { LeftSideConstraint(centerRow) }
    Row(
        modifier = with(scope) { Modifier.constrainAs(leftRow, leftConstraint) },
        horizontalArrangement = Arrangement.spacedBy(DynaTitleBarConfig.elementSpacing),
        verticalAlignment = Alignment.CenterVertically
    ) {
        RenderElement(this, theme, leftSlot1, ElementLocation.LEFT)
        // The default back icon appears only when there is no first left slot and showBackButton
        // is true; leftSlot2 still follows it.
        if (leftSlot1 == null && showBackButton) {
            // One handler is kept until either the callback or the dispatcher changes.
            val clickHandler = remember(onBackClick, backDispatcher) {
                BackClickHandler(onBackClick, backDispatcher)
            }
            RenderElement(this, theme, IconElement.back(clickHandler), ElementLocation.LEFT)
        }
        RenderElement(this, theme, leftSlot2, ElementLocation.LEFT)
    }

    val rightConstraint = remember(centerRow) { RightSideConstraint(centerRow) }
    Row(
        modifier = with(scope) { Modifier.constrainAs(rightRow, rightConstraint) },
        horizontalArrangement = Arrangement.spacedBy(DynaTitleBarConfig.elementSpacing),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // rightSlot2 is placed first, so rightSlot1 sits at the far right edge.
        RenderElement(this, theme, rightSlot2, ElementLocation.RIGHT)
        RenderElement(this, theme, rightSlot1, ElementLocation.RIGHT)
    }

    val sideEffect = remember(scope, channel) { SideEffectCapture(scope, start, end, channel) }
    // Runs after each committed composition, so the capture sees every constraint declared above.
    SideEffect(sideEffect)
}
