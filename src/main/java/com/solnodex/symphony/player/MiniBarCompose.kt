package com.solnodex.symphony.player

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The speaker bar of the minibar holder: the speaker's icon and name, a delete button, and the
 * caller's controls below.
 */
@Composable
fun MiniBarCompose(
    deleteCallback: () -> Unit,
    name: String,
    @DrawableRes icon: Int,
    content: @Composable () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(16.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Image(painter = painterResource(icon), contentDescription = null, modifier = Modifier.size(32.dp))
            Spacer(modifier = Modifier.size(8.dp))
            Text(text = name, fontSize = 16.sp, color = Color.Black, modifier = Modifier.weight(1f))
            Icon(
                imageVector = Icons.Filled.Close,
                contentDescription = null,
                modifier = Modifier
                    .size(24.dp)
                    .clickable(onClick = deleteCallback),
            )
        }
        content()
    }
}

/**
 * One control of the speaker bar: an icon over its label, highlighted when selected.
 */
@Composable
fun MiniBarComposeItem(
    icon: ImageVector,
    text: String,
    selected: Boolean,
    adjustVolumeCallback: () -> Unit,
) {
    val tint = if (selected) Color.Black else Color.Gray
    Column(
        modifier = Modifier.clickable(onClick = adjustVolumeCallback),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(imageVector = icon, contentDescription = text, tint = tint, modifier = Modifier.size(24.dp))
        Text(text = text, fontSize = 12.sp, color = tint)
    }
}
