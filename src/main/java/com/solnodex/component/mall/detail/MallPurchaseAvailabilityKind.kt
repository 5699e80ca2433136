/*
 * Lists the purchase availability cases a MallPurchaseAvailability can report.
 */
package com.solnodex.component.mall.detail

enum class MallPurchaseAvailabilityKind {
    BUY_NOW,
    SOLD_OUT,
    OFF_SHELF,
    UNSUPPORTED
}
