/*
 * Provides a debug flag through composition. When the flag is on, recompositions are logged and a
 * translucent tint is drawn. The flag defaults to false, so the counter and modifier act only
 * inside an enabled RecompositionHighlighter.
 */
package com.solnodex.symphony.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import com.solnodex.infra.log.DynaLog
import kotlin.random.Random

val LocalRecompositionHighlighter = compositionLocalOf { false }

@Composable
fun RecompositionCounter(name: String) {
    // This is a plain remembered holder, not state, so incrementing it causes no extra
    // recomposition. It keeps counting even while logging is off.
    val count = remember { object { var value = 0 } }
    count.value++

    if (LocalRecompositionHighlighter.current) {
        DynaLog.d("RecomposeCounter", "$name recomposed ${count.value} times")
    }
}

// Provides the highlighter flag to the content
@Composable
fun RecompositionHighlighter(
    enabled: Boolean = true,
    content: @Composable () -> Unit
) {
    CompositionLocalProvider(LocalRecompositionHighlighter provides enabled) {
        content()
    }
}

// Tints the content with a random translucent color when highlighting is enabled
@Composable
fun recompositionHighlightModifier(): Modifier {
    val enabled = LocalRecompositionHighlighter.current
    // There are no keys, so each call site keeps one random color for as long as it stays in the
    // composition.
    val color = remember {
        Color(
            red = Random.nextFloat(),
            green = Random.nextFloat(),
            blue = Random.nextFloat(),
            alpha = 0.2f
        )
    }

    return if (enabled) {
        Modifier
            .drawWithContent {
                drawContent()
                // It is drawn after drawContent, so the tint covers the content.
                drawRect(
                    color = color,
                    alpha = 0.3f
                )
            }
    } else Modifier
}
