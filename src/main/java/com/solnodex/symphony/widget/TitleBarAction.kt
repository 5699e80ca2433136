package com.solnodex.symphony.widget

import androidx.annotation.DrawableRes

/**
 * An icon action; contentDescription is empty unless one is given.
 */
data class TitleBarAction(
    @param:DrawableRes val iconResId: Int,
    val contentDescription: String = "",
    val onClick: () -> Unit
)
