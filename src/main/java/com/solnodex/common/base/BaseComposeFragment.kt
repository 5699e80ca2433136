/*
 * A fragment base whose view is a ComposeView that renders ComposeContent under the density from
 * rememberResponsiveDensity. It also reports page start in onResume and page end in onPause under
 * the runtime class name, unless trackPageEvent is false.
 */
package com.solnodex.common.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.umeng.analytics.MobclickAgent

abstract class BaseComposeFragment : BaseFragment() {

    /**
     * 是否需要上报页面事件
     */
    var trackPageEvent = true

    @Composable
    abstract fun ComposeContent()

    override val layoutId: Int get() {
        return 0
    }

    override fun inflateContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        val composeView = ComposeView(requireContext())
        composeView.apply {
            // The composition is disposed when the fragment's view lifecycle is destroyed, so each
            // recreated view builds a new composition.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                CompositionLocalProvider(LocalDensity provides rememberResponsiveDensity()) {
                    ComposeContent()
                }
            }
        }

        return composeView
    }

    @Deprecated("composeFragment 中不使用这个方法")
    override fun initView() {
    }

    override fun onPause() {
        super.onPause()
        if (trackPageEvent) {
            // The page name is the subclass's fully qualified class name and matches the
            // onPageStart call in onResume.
            MobclickAgent.onPageEnd(this.javaClass.name)
        }
    }

    override fun onResume() {
        super.onResume()
        if (trackPageEvent) {
            MobclickAgent.onPageStart(this.javaClass.name)
        }
    }
}
