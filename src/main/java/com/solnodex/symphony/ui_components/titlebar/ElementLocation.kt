package com.solnodex.symphony.ui_components.titlebar

/**
 * Where a title bar element sits; the title bar's renderers pick their style by it.
 */
internal enum class ElementLocation {
    LEFT,
    CENTER,
    RIGHT
}
