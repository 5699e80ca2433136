package com.solnodex.symphony.ui_components.titlebar.elements

import android.view.View

import com.solnodex.symphony.ui_components.titlebar.core.CenterAreaElement
import com.solnodex.symphony.ui_components.titlebar.core.TitleBarElement

import slot.LeftSlotElement
import slot.RightSlotElement

/**
 * Private constructor: outside code cannot build this with a direct constructor call.
 */
class CustomViewElement private constructor(val view: View) :
    TitleBarElement(), LeftSlotElement, CenterAreaElement, RightSlotElement
