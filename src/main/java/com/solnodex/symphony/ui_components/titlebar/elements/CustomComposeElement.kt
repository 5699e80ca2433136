/*
 * Wraps a composable row lambda as a title bar element that can go in the left, center or right
 * slot, and reports its optional fixed width to layout through requiredWidth.
 */
package com.solnodex.symphony.ui_components.titlebar.elements

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

import com.solnodex.symphony.ui_components.titlebar.core.CenterAreaElement
import com.solnodex.symphony.ui_components.titlebar.core.TitleBarElement

import com.solnodex.symphony.ui_components.titlebar.core.LeftAreaElement as LeftSlotElement
import com.solnodex.symphony.ui_components.titlebar.core.RightAreaElement as RightSlotElement

class CustomComposeElement(
    val width: Dp? = null,
    val content: @Composable RowScope.() -> Unit
) : TitleBarElement(), LeftSlotElement, CenterAreaElement, RightSlotElement {
    /**
     * Returns the constructor width unchanged, so a null width passes straight through to the
     * caller.
     */
    override fun requiredWidth(): Dp? = width
}
