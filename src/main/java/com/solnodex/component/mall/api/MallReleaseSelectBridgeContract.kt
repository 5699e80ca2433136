/*
 * Gives the path and its single source key for release selection.
 */
package com.solnodex.component.mall.api

internal object MallReleaseSelectBridgeContract {
    const val PATH = "/mall/internal/release-select"
    const val KEY_SOURCE = "source"
}
