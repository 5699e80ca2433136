/*
 * Holds one screen's settings and draws it as a full-size background box with an app bar and a
 * content slot. The title, title composable and flags are Compose state, so changing them
 * recomposes Render. The actions, content and navigation icon slots are plain fields, so they need
 * to be set through their setters before Render reads them. Render picks between an overlaid bar
 * and a stacked bar from isFullScreen.
 */
package com.solnodex.symphony.base.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

private class BaseScreenScopeImpl : BaseScreenScope {

    /**
     * Each starts with these defaults, so with no setup the screen has an empty title, a visible
     * navigation icon and the stacked layout.
     */
    override var titleString: String by mutableStateOf("")
    override var titleContent: (@Composable () -> Unit)? by mutableStateOf(null)
    override var navigationIconVisible: Boolean by mutableStateOf(true)
    override var scrollable: Boolean by mutableStateOf(false)
    override var iconSpaceReserved: Boolean by mutableStateOf(true)
    override var isFullScreen: Boolean by mutableStateOf(false)

    /**
     * Not snapshot state, so reassigning these alone does not trigger recomposition.
     */
    private var actions: (@Composable RowScope.() -> Unit) = {}
    private var content: @Composable () -> Unit = { }
    private var navigationIcon: @Composable () -> Unit = {}

    @Composable
    fun Render() {
        if(isFullScreen) {
            // Content fills the whole screen; the app bar is drawn on top of it below the status bar
            Box(
                Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.colorScheme.background),
                Alignment.TopStart
            ) {
                // Box draws later children on top, so content comes first and the app bar second
                // to overlay it.
                content()
                BaseAppbar(
                    Modifier.statusBarsPadding(),
                    titleString,
                    titleContent,
                    if (navigationIconVisible) navigationIcon else null,
                    actions
                )
            }
        } else {
            Box(
                Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.colorScheme.background), Alignment.TopStart
            ) {
                // The status bar padding sits on the whole column here, so both bar and content
                // start below the status bar.
                Column(
                    Modifier
                        .fillMaxSize()
                        .statusBarsPadding(),
                    Arrangement.Top,
                    Alignment.Start
                ) {
                    BaseAppbar(
                        Modifier,
                        titleString,
                        titleContent,
                        if (navigationIconVisible) navigationIcon else null,
                        actions
                    )
                    // Weight 1f gives the content all height left after the app bar.
                    Box(Modifier.weight(1f), Alignment.TopStart) {
                        content()
                    }
                }
            }
        }
    }


    /**
     * Each setter replaces the previous slot, so a second call keeps only the last lambda.
     */
    override fun actions(actions: (@Composable RowScope.() -> Unit)) {
        this.actions = actions
    }

    override fun content(content: @Composable () -> Unit) {
        this.content = content
    }

    override fun navigationIcon(navigationIcon: @Composable () -> Unit) {
        this.navigationIcon = navigationIcon
    }

    override fun titleContent(titleContent: @Composable () -> Unit) {
        this.titleContent = titleContent
    }
}
