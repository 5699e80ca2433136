package com.solnodex.common.ui.titlebar.elements

import android.view.View

import com.solnodex.common.ui.titlebar.core.CenterAreaElement
import com.solnodex.common.ui.titlebar.core.TitleBarElement

import com.solnodex.common.ui.titlebar.core.LeftAreaElement
import com.solnodex.common.ui.titlebar.core.RightAreaElement

/**
 * 自定义View元素
 *
 * @param view 自定义View
 */
class CustomViewElement(
    val view: View
) : TitleBarElement(), LeftAreaElement, CenterAreaElement, RightAreaElement
