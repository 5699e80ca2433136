package com.solnodex.symphony.compose.refresh.demo

import androidx.compose.runtime.Composable

import com.solnodex.common.base.BaseComposeActivity

import dagger.hilt.android.AndroidEntryPoint

/**
 * Hilt entry point, so this activity can receive injected dependencies.
 */
@AndroidEntryPoint
class SwipeRefreshDemoActivity : BaseComposeActivity() {
    @Composable
    override fun ComposeContent() {
        SwipeRefreshDemo()
    }

    override fun initData() {
    }
}
