/*
 * Names the three fill states a single rating star can show.
 */
package com.solnodex.functional.ui.record

internal enum class StarResState {
    Empty,
    Half,
    Filled
}
