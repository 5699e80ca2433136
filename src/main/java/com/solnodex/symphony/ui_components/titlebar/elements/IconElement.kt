/*
 * Defines clickable icon elements for the left or right slot of the title bar. Because the
 * constructor is private, they are built only through the companion's back, close and custom
 * factories. Each factory pairs an ImageSource with an optional click handler and a content
 * description. When no handler is given, back supplies a default one that finds the hosting
 * Activity from the clicked view's context and calls its back handling. Clicks reach the handler
 * through performClick, which only runs it when the element is enabled and visible.
 */
package com.solnodex.symphony.ui_components.titlebar.elements

import android.app.Activity
import android.view.View

import com.solnodex.symphony.download.ui.findActivity
import com.solnodex.symphony.ui_components.titlebar.core.ImageSource
import com.solnodex.symphony.ui_components.titlebar.core.TitleBarElement

import com.solnodex.symphony.ui_components.titlebar.core.LeftAreaElement as LeftSlotElement
import com.solnodex.symphony.ui_components.titlebar.core.RightAreaElement as RightSlotElement

import timber.log.Timber

class IconElement private constructor(
    val imageSource: ImageSource,
    val onClick: ((View) -> Unit)? = null,
    val contentDescription: String? = null
) : TitleBarElement(), LeftSlotElement, RightSlotElement {
    
    fun performClick(view: View) {
        // A disabled or hidden icon ignores the click without any feedback, and an enabled,
        // visible icon with no handler also does nothing.
        if (isEnabled && isVisible) {
            onClick?.invoke(view)
        }
    }
    
    companion object {
        fun back(
            onClick: ((View) -> Unit)? = null,
            contentDescription: String? = "返回"
        ): IconElement = IconElement(
            imageSource = ImageSource.back(),
            onClick = onClick ?: { view ->
                // 默认行为：找到所在的Activity并执行返回
                val context = view.context
                // Walks down the context wrappers from the context itself to the first Activity,
                // so a direct Activity and one wrapped any number of times both resolve.
                val activity = findActivity(context)
                
                if (activity != null) {
                    activity.onBackPressed()
                } else {
                    // When no Activity can be found, the click only logs the context's class name
                    // and nothing else happens.
                    Timber.e("back failure, context is : ${context.javaClass.name}")
                }
            },
            contentDescription = contentDescription
        )
        
        /**
         * Unlike back, close has no default handler, so an icon built without onClick does nothing
         * when clicked.
         */
        fun close(
            onClick: ((View) -> Unit)? = null,
            contentDescription: String? = "关闭"
        ): IconElement = IconElement(
            imageSource = ImageSource.close(),
            onClick = onClick,
            contentDescription = contentDescription
        )
        
        fun custom(
            imageSource: ImageSource,
            onClick: ((View) -> Unit)? = null,
            contentDescription: String? = null
        ): IconElement = IconElement(
            imageSource = imageSource,
            onClick = onClick,
            contentDescription = contentDescription
        )
    }
}
