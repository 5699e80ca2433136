package com.solnodex.symphony.ui_components.titlebar

/**
 * This enum is private, so only code in this file can use it.
 */
private enum class ElementLocation {
    LEFT,
    CENTER,
    RIGHT
}
