/*
 * Shows publish-page pickers as a bottom sheet inside a dialog that covers the window.
 */
package com.solnodex.component.mall.publish

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * A full-window overlay of the publish page holding a sheet at the bottom. Tapping the scrim or
 * pressing back dismisses it; taps on the sheet stay in the sheet.
 */
@Composable
fun PublishBottomOverlay(
    onDismiss: () -> Unit,
    content: @Composable BoxScope.() -> Unit,
) {
    // With usePlatformDefaultWidth set to false the dialog spans the whole width, so the scrim can
    // cover the window. onDismissRequest handles the back press.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        // The scrim's click shows no indication, so a tap on the dimmed area dismisses without a
        // ripple.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.4f))
                .clickable(remember { MutableInteractionSource() }, null, onClick = onDismiss),
            contentAlignment = Alignment.BottomCenter,
        ) {
            // The sheet's empty click handler consumes taps meant for it, so they never reach the
            // scrim and dismiss the overlay.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White, RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
                    .clickable(remember { MutableInteractionSource() }, null) {},
                content = content,
            )
        }
    }
}
