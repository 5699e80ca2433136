/*
 * Shows a comment in curly quotes, cut to fit within maxLines, with an optional author row below
 * it. The custom Layout's measure block saves its incoming constraints into currentConstraints.
 * That change restarts the LaunchedEffect, which measures text off the main thread and
 * binary-searches the longest prefix that fits. The result goes into displayText, which recomposes
 * the Text. The isCalculating flag makes each measuring run wait for any earlier one to finish.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.text.ParagraphStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp

import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.symphony.widget.compose.UserAvatarImage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

@Composable
fun FeedCommentInfoItem(
    comment: String,
    userName: String,
    avatarUrl: String? = null,
    modifier: Modifier = Modifier,
    contentTextStyle: TextStyle = DynaTextStyles.bodyMedium.composeStyle.copy(color = DynaColors.primary),
    nameTextStyle: TextStyle = DynaTextStyles.bodySmall.composeStyle.copy(
        color = DynaColors.tertiary
    ),
    maxLines: Int = 3
) {
    val textMeasurer = rememberTextMeasurer()
    // A blank name becomes empty, so the check before the author row hides the avatar and the
    // name.
    val name = userName.takeIf { it.isNotBlank() } ?: ""

    // The measure block below writes this state, and the effect is keyed on it, so a new width or
    // height means a new truncation run.
    var currentConstraints by remember { mutableStateOf(Constraints()) }
    // This full quoted text is what gets shown whenever the whole comment fits within maxLines.
    val originalFullText = remember(comment, contentTextStyle) {
        buildAnnotatedString {
            append("“")
            append(comment)
            append("”")
        }
    }
    // Keyed on comment, so a new comment shows in full until measuring finishes.
    var displayText by remember(comment) { mutableStateOf(originalFullText) }
    var isCalculating by remember(comment) { mutableStateOf(false) }

    // 约束变化后实测计算截断文本
    LaunchedEffect(comment, currentConstraints, maxLines) {
        // A zero-width constraint cannot lay out text, so no measuring is done.
        if (currentConstraints.maxWidth == 0) return@LaunchedEffect
        // Suspends until any earlier run clears the flag.
        if (isCalculating) snapshotFlow { isCalculating }.first { !it }

        isCalculating = true
        try {
            // If a key changes during this delay, the effect is cancelled and restarted, so quick
            // changes in a row end in a single measurement.
            delay(50)

            val result = withContext(Dispatchers.Default) {
                val fullLayoutResult = textMeasurer.measure(
                    text = originalFullText,
                    style = contentTextStyle.merge(
                        ParagraphStyle(lineHeight = contentTextStyle.lineHeight)
                    ),
                    constraints = currentConstraints
                )

                // The full text already fits, so no search is needed.
                if (fullLayoutResult.lineCount <= maxLines) {
                    return@withContext originalFullText
                }

                // 二分查找
                var left = 0
                // Searches prefix lengths from 0 to comment.length for the longest one whose
                // quoted text plus "..." fits. For a 100-character comment: mid=50 fits, so
                // left=51; mid=75 fails, so right=74; and so on until left passes right.
                var right = comment.length
                var bestLength = 0

                while (left <= right) {
                    // Because right starts at comment.length, substring(0, mid) always stays in
                    // range.
                    val mid = (left + right) / 2
                    val testText = buildAnnotatedString {
                        append("“")
                        append(comment.substring(0, mid))
                        append("...")
                        append("”")
                    }

                    val layoutResult = textMeasurer.measure(
                        text = testText,
                        style = contentTextStyle.merge(
                            ParagraphStyle(lineHeight = contentTextStyle.lineHeight)
                        ),
                        constraints = currentConstraints
                    )

                    // When this prefix fits, it is kept as the best so far and longer prefixes are
                    // tried; otherwise shorter ones are tried.
                    if (layoutResult.lineCount <= maxLines) {
                        bestLength = mid
                        left = mid + 1
                    } else {
                        right = mid - 1
                    }
                }

                // If even the empty prefix failed, bestLength stays 0 and only the quotes and
                // "..." are shown.
                buildAnnotatedString {
                    append("“")
                    append(comment.substring(0, bestLength))
                    append("...")
                    append("”")
                }
            }
            displayText = result
        } finally {
            // Runs on cancellation too, so the wait in a restarted run is not left hanging.
            isCalculating = false
        }
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 使用 Layout 在测量阶段获取约束
        Layout(
            content = {
                Text(
                    text = displayText,
                    style = contentTextStyle,
                    overflow = TextOverflow.Visible,
                    maxLines = maxLines
                )
            }
        ) { measurables, constraints ->
            if (currentConstraints.maxWidth != constraints.maxWidth ||
                currentConstraints.maxHeight != constraints.maxHeight
            ) {
                // State is written only when width or height changes, so measuring again with the
                // same constraints does not restart the effect.
                currentConstraints = constraints
            }

            // The single Text child uses the parent's constraints and is placed at the origin, so
            // this layout is exactly the text's size.
            val placeable = measurables[0].measure(constraints)
            layout(placeable.width, placeable.height) {
                placeable.place(0, 0)
            }
        }

        if (name.isNotEmpty()) {
            Spacer(modifier = Modifier.height(8.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // avatarUrl is passed through unchanged and may be null.
                UserAvatarImage(userAvatarUrl = avatarUrl, avatarSize = 16.dp)
                Spacer(modifier = Modifier.width(4.dp))
                Text(
                    text = name,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = nameTextStyle
                )
            }
        }
    }
}
