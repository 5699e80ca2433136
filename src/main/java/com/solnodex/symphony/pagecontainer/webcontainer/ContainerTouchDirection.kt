/*
 * Axis that a touch on the web content resolved to after passing the touch slop.
 */
package com.solnodex.symphony.pagecontainer.webcontainer

internal enum class ContainerTouchDirection {
    HORIZONTAL,
    VERTICAL
}
