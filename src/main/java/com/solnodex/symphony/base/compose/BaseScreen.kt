package com.solnodex.symphony.base.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.navigation.NavController

/**
 * The nav controller of the screen stack a base screen lives in; its back action pops it.
 */
val LocalNavController = staticCompositionLocalOf<NavController> {
    error("LocalNavController: no NavController provided")
}

/**
 * What a base screen's builder sets: the app bar (title text or content, navigation icon, actions)
 * and the body.
 */
interface BaseScreenScope {
    var titleString: String
    var titleContent: (@Composable () -> Unit)?
    var navigationIconVisible: Boolean
    var scrollable: Boolean
    var iconSpaceReserved: Boolean
    var isFullScreen: Boolean

    fun actions(actions: (@Composable RowScope.() -> Unit))

    fun content(content: @Composable () -> Unit)

    fun navigationIcon(navigationIcon: @Composable () -> Unit)

    fun titleContent(titleContent: @Composable () -> Unit)
}
