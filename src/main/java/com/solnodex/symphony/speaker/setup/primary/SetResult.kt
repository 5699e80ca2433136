/*
 * Which side, left or right, was confirmed as the primary speaker.
 */
package com.solnodex.symphony.speaker.setup.primary

sealed class SetResult {
    data object Left: SetResult()
    data object Right: SetResult()
}
