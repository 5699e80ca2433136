/*
 * Tells the countdown what to do when it reaches zero: nothing, refresh now, or retry after a
 * delay.
 */
package com.solnodex.component.mall.order.detail

internal enum class OrderDetailCountdownExpiryAction {
    NONE,
    REFRESH_NOW,
    RETRY_AFTER_DELAY
}
