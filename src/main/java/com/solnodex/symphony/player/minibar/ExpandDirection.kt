/*
 * Declares an enum with the two horizontal constants LEFT and RIGHT.
 */
package com.solnodex.symphony.player.minibar

enum class ExpandDirection {
    LEFT,
    RIGHT,
}
