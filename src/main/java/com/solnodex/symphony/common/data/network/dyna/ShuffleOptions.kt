/*
 * Two-value enum stating whether shuffle is off or on.
 */
package com.solnodex.symphony.common.data.network.dyna

enum class ShuffleOptions{
    NO_SHUFFLE,
    SHUFFLE
}
