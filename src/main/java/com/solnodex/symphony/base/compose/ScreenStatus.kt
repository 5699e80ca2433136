/*
 * Sealed set of three status objects, so a when over them needs no else branch.
 */
package com.solnodex.symphony.base.compose

sealed class ScreenStatus {
    data object LOADING : ScreenStatus()

    data object SUCCESS : ScreenStatus()

    data object ERROR : ScreenStatus()
}
