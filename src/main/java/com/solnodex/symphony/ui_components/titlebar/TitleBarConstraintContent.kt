/*
 * Builds the title bar's three constraint-layout rows inside a ConstraintLayoutScope. A centred
 * middle row holds the center element or title text, a left row is pinned between the parent start
 * and the middle row, and a right row is pinned between the middle row and the parent end. Each
 * call resets the scope, creates fresh refs and composes the rows. After composition, it copies
 * the scope's container into a RawConstraintSet. The first copy seeds both the start and end
 * states, and each later copy is offered to the channel instead.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.solnodex.symphony.ui_components.titlebar

import androidx.activity.OnBackPressedDispatcher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.Ref
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet

import com.solnodex.symphony.ui_components.titlebar.core.CenterAreaElement
import com.solnodex.symphony.ui_components.titlebar.elements.IconElement
import com.solnodex.symphony.ui_components.titlebar.elements.TextElement
import com.solnodex.symphony.ui_components.titlebar.theme.TitleBarTheme

import com.solnodex.symphony.ui_components.titlebar.core.LeftAreaElement as LeftSlotElement
import com.solnodex.symphony.ui_components.titlebar.core.RightAreaElement as RightSlotElement

import kotlinx.coroutines.channels.Channel

/**
 * 约束内容回调
 */
private class TitleBarConstraintContent(
    private val contentTracker: MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val channel: Channel<RawConstraintSet>,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val centerSlot: CenterAreaElement?,
    private val theme: TitleBarTheme,
    private val title: String,
    private val leftSlot1: LeftSlotElement?,
    private val showBackButton: Boolean,
    private val onBackClick: (() -> Unit)?,
    private val backDispatcher: OnBackPressedDispatcher?,
    private val leftSlot2: LeftSlotElement?,
    private val rightSlot2: RightSlotElement?,
    private val rightSlot1: RightSlotElement?
) {
    @Composable
    operator fun invoke() {
        with(scope) {
            // Written on every run of the content, so anything reading this state is tied to each
            // composition of it.
            contentTracker.value = Unit
            // Only an Unknown source is upgraded to Content; a source already set elsewhere is
            // left as it is.
            if (compositionSource.value == CompositionSource.Unknown) {
                compositionSource.value = CompositionSource.Content
            }
            // Clears refs from the previous composition so createRefs starts over instead of
            // adding to the old set.
            scope.reset()
            val (slot1Ref, centerRef, slot2Ref) = scope.createRefs()

            // 中心区域 - 使用元素定义的宽度限制
            val centerWidthLimit = centerSlot?.requiredWidth() ?: 194.dp
            // The row is centred on the parent, padded by elementSpacing on both sides and capped
            // in width; with no centerSlot the cap is 194dp.
            Row(
                modifier = Modifier
                    .constrainAs(ref = centerRef) { centerTo(parent) }
                    .padding(horizontal = theme.elementSpacing.dp)
                    .widthIn(max = centerWidthLimit),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // An explicit centerSlot wins over the title. With no slot and an empty title,
                // null is passed on.
                val centerContent = centerSlot ?: if (title.isNotEmpty()) TextElement(title) else null
                RenderElement(
                    scope = this,
                    theme = theme,
                    tbei = centerContent,
                    location = ElementLocation.CENTER
                )
            }

            // 左侧区域
            Row(
                modifier = Modifier.constrainAs(ref = slot1Ref) {
                    // Inside constrainAs, start and end are the ConstrainScope anchors, not this
                    // class's MutableState fields of the same name.
                    start.linkTo(parent.start)
                    end.linkTo(centerRef.start)
                    centerVerticallyTo(parent)
                    // Bias 0 pushes the row against the parent start within the space left of the
                    // middle row.
                    horizontalBias = 0f
                },
                horizontalArrangement = Arrangement.spacedBy(theme.elementSpacing.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                RenderElement(
                    scope = this,
                    theme = theme,
                    tbei = leftSlot1,
                    location = ElementLocation.LEFT
                )
                // The back button fills the leftSlot1 position only when that slot is empty, so a
                // custom first left element replaces it.
                if (leftSlot1 == null && showBackButton) {
                    // If onBackClick is set, its Unit result is non-null and the dispatcher is
                    // skipped. If it is null, the dispatcher handles the press, and with neither
                    // set the click does nothing.
                    val backElement = IconElement.back({ _ ->
                        onBackClick?.invoke() ?: backDispatcher?.onBackPressed()
                    })
                    RenderElement(
                        scope = this,
                        theme = theme,
                        tbei = backElement,
                        location = ElementLocation.LEFT
                    )
                }
                // Rendered after leftSlot1 or the back button, so it sits to their right.
                RenderElement(
                    scope = this,
                    theme = theme,
                    tbei = leftSlot2,
                    location = ElementLocation.LEFT
                )
            }

            // 右侧区域
            Row(
                modifier = Modifier.constrainAs(ref = slot2Ref) {
                    end.linkTo(parent.end)
                    start.linkTo(centerRef.end)
                    centerVerticallyTo(parent)
                    // Bias 1 mirrors the left row, pushing this row against the parent end.
                    horizontalBias = 1f
                },
                horizontalArrangement = Arrangement.spacedBy(theme.elementSpacing.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                RenderElement(
                    scope = this,
                    theme = theme,
                    tbei = rightSlot2,
                    location = ElementLocation.RIGHT
                )
                // rightSlot1 is rendered last, so it ends up rightmost in the row.
                RenderElement(
                    scope = this,
                    theme = theme,
                    tbei = rightSlot1,
                    location = ElementLocation.RIGHT
                )
            }

            // Runs after the composition is applied, so the container already holds the
            // constraints from all three rows.
            SideEffect {
                val cloned = RawConstraintSet(scope.containerObject.clone())
                // Both states are null only on the first run. Later runs leave the states
                // untouched and offer the copy to the channel without suspending.
                if (start.value != null && end.value != null) {
                    channel.trySend(cloned)
                } else {
                    start.value = cloned
                    // Both states point at the same first copy.
                    end.value = start.value
                }
            }
        }
    }
}
