/*
 * A Compose activity base: initLayout turns on edge-to-edge, renders ComposeContent, then calls
 * initSoftKeyboard. The layoutId and initView stubs are unused because the UI comes from
 * ComposeContent.
 */
package com.solnodex.common.base

import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalDensity

abstract class BaseComposeActivity : BaseActivity() {

    @Composable
    abstract fun ComposeContent()

    @Deprecated("compose 实现中不需要实现该方法", ReplaceWith("ComposeContent()"))
    override val layoutId: Int get() {
        return 0
    }

    override fun initLayout() {
        enableEdgeToEdge()

        setContent {
            // Every composable under ComposeContent reads the density from
            // rememberResponsiveDensity instead of the system one.
            CompositionLocalProvider(LocalDensity provides rememberResponsiveDensity()) {
                ComposeContent()
            }
        }

        initSoftKeyboard()
    }

    @Deprecated("compose 实现中不需要实现该方法", ReplaceWith("ComposeContent()"))
    override fun initView() = Unit
}
