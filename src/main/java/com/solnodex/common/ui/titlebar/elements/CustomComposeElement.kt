/*
 * Element that wraps caller-supplied Compose row content for the left, center or right area, with
 * an optional fixed width reported through requiredWidth.
 */
package com.solnodex.common.ui.titlebar.elements

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

import com.solnodex.common.ui.titlebar.core.CenterAreaElement
import com.solnodex.common.ui.titlebar.core.TitleBarElement

import com.solnodex.common.ui.titlebar.core.LeftAreaElement
import com.solnodex.common.ui.titlebar.core.RightAreaElement

/**
 * 自定义Compose元素
 *
 * @param width 固定宽度，可选，null表示自适应宽度
 * @param content 自定义Compose内容
 */
class CustomComposeElement(
    val width: Dp? = null,
    val content: @Composable RowScope.() -> Unit
) : TitleBarElement(), LeftAreaElement, CenterAreaElement, RightAreaElement {

    /**
     * Returns the constructor width as given; null means adaptive width, matching the interface
     * default.
     */
    override fun requiredWidth(): Dp? {
        return this.width
    }
}
