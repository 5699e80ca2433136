package com.solnodex.common.ui.titlebar.elements

import android.app.Activity
import android.content.ContextWrapper
import android.view.View

import com.solnodex.common.ui.titlebar.core.ImageSource
import com.solnodex.common.ui.titlebar.core.TitleBarElement

import com.solnodex.common.ui.titlebar.core.LeftAreaElement
import com.solnodex.common.ui.titlebar.core.RightAreaElement

/**
 * 图标元素
 *
 * @param imageSource 图标来源 - 支持预定义图标或自定义图标
 * @param onClick 点击事件回调，接收View参数
 * @param contentDescription 内容描述 - 用于无障碍功能，提供给视力障碍用户的图标描述
 */
class IconElement private constructor(
    val imageSource: ImageSource,
    val onClick: ((View) -> Unit)? = null,
    val contentDescription: String? = null
) : TitleBarElement(), LeftAreaElement, RightAreaElement {

    /** 执行点击事件 */
    fun performClick(view: View) {
        // Clicks are dropped while disabled or hidden, so callbacks need no state checks of their
        // own.
        if (isEnabled && isVisible) {
            onClick?.invoke(view)
        }
    }

    /**
     * The constructor is private, so these factories are the only way to create an IconElement.
     */
    companion object {
        /**
         * 创建返回图标
         *
         * @param onClick 点击事件回调 - 如果为null，默认执行返回操作
         * @param contentDescription 内容描述 - 用于无障碍功能
         * @return IconElement 返回图标元素
         */
        fun back(
            onClick: ((View) -> Unit)? = null,
            contentDescription: String? = "返回"
        ): IconElement {
            // Only back() supplies a default action: a null onClick falls back to onBackClick,
            // while the other factories leave the click doing nothing.
            return IconElement(
                imageSource = ImageSource.back(),
                onClick = onClick ?: { view ->
                    onBackClick(view)
                },
                contentDescription = contentDescription
            )
        }

        /**
         * 创建关闭图标
         *
         * @param onClick 点击事件回调
         * @param contentDescription 内容描述 - 用于无障碍功能
         * @return IconElement 关闭图标元素
         */
        fun close(
            onClick: ((View) -> Unit)? = null,
            contentDescription: String? = "关闭"
        ): IconElement {
            return IconElement(
                imageSource = ImageSource.close(),
                onClick = onClick,
                contentDescription = contentDescription
            )
        }

        /**
         * 处理返回点击事件 - 通过context获取Activity并调用onBackPressed()
         *
         * @param view 点击的View
         */
        private fun onBackClick(view: View) {
            val context = view.context
            // Walks down the context wrappers from the context itself to the first Activity, so a
            // direct Activity and one wrapped any number of times both resolve; none found yields
            // null and the back click does nothing.
            val activity = generateSequence(context) { (it as? ContextWrapper)?.baseContext }
                .firstNotNullOfOrNull { it as? Activity }

            activity?.onBackPressed()
        }

        /**
         * 创建分享图标
         *
         * @param onClick 点击事件回调
         * @param contentDescription 内容描述 - 用于无障碍功能
         * @return IconElement 分享图标元素
         */
        fun share(
            onClick: ((View) -> Unit)? = null,
            contentDescription: String? = "分享"
        ): IconElement {
            return IconElement(
                imageSource = ImageSource.share(),
                onClick = onClick,
                contentDescription = contentDescription
            )
        }

        /**
         * 创建更多图标
         *
         * @param onClick 点击事件回调
         * @param contentDescription 内容描述 - 用于无障碍功能
         * @return IconElement 更多图标元素
         */
        fun more(
            onClick: ((View) -> Unit)? = null,
            contentDescription: String? = "更多"
        ): IconElement {
            return IconElement(
                imageSource = ImageSource.more(),
                onClick = onClick,
                contentDescription = contentDescription
            )
        }

        /**
         * 创建自定义图标
         *
         * @param imageSource 图标来源 - 使用ImageSource.custom()创建
         * @param onClick 点击事件回调
         * @param contentDescription 内容描述 - 用于无障碍功能
         * @return IconElement 自定义图标元素
         */
        fun custom(
            imageSource: ImageSource,
            onClick: ((View) -> Unit)? = null,
            contentDescription: String? = null
        ): IconElement {
            // Any ImageSource is accepted, presets included; contentDescription defaults to null
            // here, unlike the named factories.
            return IconElement(
                imageSource = imageSource,
                onClick = onClick,
                contentDescription = contentDescription
            )
        }
    }
}
