/*
 * Builds a transparent, fixed-height top bar in Compose. BaseAppbar picks either caller-supplied
 * title content or single-line ellipsized text in the theme's onSurface color. It hands that
 * title, with the navigation icon and actions, to AppTopBar, which overlays the three slots in one
 * Box. BackAction sends clicks to a caller callback, or otherwise to the nearest back-press
 * dispatcher. Two private helpers switch the default and resource locale and relaunch an
 * AppCompatActivity with its own intent.
 */
package com.solnodex.symphony.base.compose

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.solnodex.symphony.base.theme.AppTheme
import java.util.Locale

@Composable
fun BaseAppbar(
    modifier: Modifier = Modifier,
    title: String = "",
    titleContent: @Composable (() -> Unit)? = null,
    navigationIcon: @Composable (() -> Unit)? = null,
    actions: @Composable RowScope.() -> Unit = {},
) {
    // Theme colors come from a composition local, so the title text recolors when the provided
    // theme changes.
    val colors = AppTheme.LocalAppTheme.current
    AppTopBar(
        modifier = modifier,
        leading = navigationIcon ?: { },
        actions = actions,
        title = {
            if (titleContent != null) {
                titleContent()
            } else {
                Text(
                    text = title,
                    modifier = Modifier.padding(horizontal = 95.dp),
                    color = colors.onSurface,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        })
}

@Composable
fun BackAction(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null
) {
    // This is null when no owner is provided, and in that case a click without onClick does
    // nothing.
    val backPressDispatcher =
        LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    IconButton(
        onClick = {
            if (onClick != null) {
                onClick()
            } else {
                backPressDispatcher?.onBackPressed()
            }
        },
        modifier = modifier
    ) {
    }
}

/**
 * Composable function for displaying an app's top bar with optional leading and trailing content.
 *
 * @param modifier Optional modifier for customizing the layout.
 * @param leading Composable function displaying content at the start of the app bar.
 * @param actions Composable function displaying content at the end of the app bar.
 * @param title Composable function displaying the app bar's title.
 */
@Composable
fun AppTopBar(
    modifier: Modifier = Modifier,
    leading: @Composable () -> Unit = { },
    actions: @Composable RowScope.() -> Unit = { },
    title: @Composable () -> Unit = { },
) {
    // Height is applied before the padding, so 98dp minus the 59dp top padding leaves 39dp for the
    // bar's content.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(98.dp) //含状态栏
            .padding(horizontal = 20.dp)
            .padding(top = 59.dp)
            .background(Color.Transparent),
        contentAlignment = Alignment.TopStart
    ) {
        // All three children share this Box, so leading, title and actions overlap rather than sit
        // in sequence. The title is composed after leading, so it draws above it.
        Box(modifier = Modifier.align(Alignment.CenterStart)) {
            leading()
        }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 4.dp),
            contentAlignment = Alignment.Center
        ) {
            title()
        }
        Row(
            modifier = Modifier.align(Alignment.CenterEnd),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            actions()
        }
    }
}

private fun restartActivity(context: Context) {
    // Only an AppCompatActivity context qualifies, and any other context leaves activity null so
    // nothing restarts.
    val activity: Activity? = if (context is AppCompatActivity) context else null
    val intent = activity?.intent
    if (intent != null) {
        val appCompatActivity = context as AppCompatActivity
        // The same instance finishes and then relaunches the intent that originally started it.
        appCompatActivity.finish()
        appCompatActivity.startActivity(intent)
    }
}
private fun setLocale(context: Context, languageCode: String) {
    // Locale.setDefault changes the process-wide default, which affects formatting everywhere, not
    // only this context.
    val locale = Locale(languageCode)
    Locale.setDefault(locale)

    // The current configuration is copied so only the locale differs when it is written back to
    // these resources.
    val config = Configuration(context.resources.configuration)
    config.setLocale(locale)

    context.resources.updateConfiguration(config, context.resources.displayMetrics)
}
