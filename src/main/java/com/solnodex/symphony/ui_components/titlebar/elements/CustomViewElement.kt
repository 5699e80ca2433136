/*
 * Wraps an existing Android View as a title bar element for the left, center or right slot. Unlike
 * the Compose variant it does not override requiredWidth, so its width comes from what its
 * supertypes define.
 */
package com.solnodex.symphony.ui_components.titlebar.elements

import android.view.View

import com.solnodex.symphony.ui_components.titlebar.core.CenterAreaElement
import com.solnodex.symphony.ui_components.titlebar.core.TitleBarElement

import com.solnodex.symphony.ui_components.titlebar.core.LeftAreaElement as LeftSlotElement
import com.solnodex.symphony.ui_components.titlebar.core.RightAreaElement as RightSlotElement

/**
 * Private constructor: outside code builds this through the companion's invoke,
 * CustomViewElement(view).
 */
class CustomViewElement private constructor(val view: View) :
    TitleBarElement(), LeftSlotElement, CenterAreaElement, RightSlotElement {
    companion object {
        operator fun invoke(view: View): CustomViewElement = CustomViewElement(view)
    }
}
