/*
 * Describes one action row: a drawable icon, a title, an enabled flag and click callbacks.
 */
package com.solnodex.symphony.compose.dialog

import androidx.annotation.DrawableRes

data class BottomActionDialogConfig(
    @DrawableRes val icon: Int,
    val title: String,
    val enable: Boolean,
    val onDisabledClick: (() -> Unit)? = null,
    val onClick: () -> Unit,
)
