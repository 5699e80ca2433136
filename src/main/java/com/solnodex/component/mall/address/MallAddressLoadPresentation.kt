/*
 * Chooses how a load shows progress: full loading page, refresh flag, or nothing.
 */
package com.solnodex.component.mall.address

internal enum class MallAddressLoadPresentation {
    INITIAL,
    PULL_REFRESH,
    SILENT,
}
