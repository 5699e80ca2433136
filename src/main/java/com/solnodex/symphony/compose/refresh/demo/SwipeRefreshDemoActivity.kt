/*
 * A Hilt entry-point activity whose Compose content is the swipe-refresh demo screen.
 */
package com.solnodex.symphony.compose.refresh.demo

import androidx.compose.runtime.Composable


import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class SwipeRefreshDemoActivity : Hilt_SwipeRefreshDemoActivity() {
    @Composable
    override fun ComposeContent() {
        SwipeRefreshDemo()
    }

    override fun initData() {
    }
}
