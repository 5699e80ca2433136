/*
 * A fixed 22dp selection toggle: a centered box shows the checked slot when checked is true and
 * the unchecked slot otherwise. Both slots default to untinted 22dp vector drawables, and a caller
 * can replace either one with any composable.
 */
package com.solnodex.symphony.download.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import com.solnodex.symphony.R

@Composable
fun IconCheckBox(
    checked: Boolean,
    checkedIcon: @Composable () -> Unit = {
        Icon(
            imageVector = ImageVector.vectorResource(id = R.drawable.ic_download_list_select),
            contentDescription = null, tint = Color.Unspecified, modifier = Modifier.size(22.dp)
        )
    },
    uncheckedIcon: @Composable () -> Unit = {
        Icon(
            imageVector = ImageVector.vectorResource(id = R.drawable.ic_download_list_unselect),
            contentDescription = null, tint = Color.Unspecified, modifier = Modifier.size(22.dp)
        )
    },
) {
    // The box stays at 22dp whatever the slots hold, so flipping the state never changes the space
    // it takes.
    Box(modifier = Modifier.size(22.dp), contentAlignment = Alignment.Center) {
        if (checked) {
            checkedIcon()
        } else {
            uncheckedIcon()
        }
    }
}
