/*
 * Lists the three places an order action can be triggered from.
 */
package com.solnodex.component.mall.order.list

enum class OrderActionSource {
    DIRECT_BUTTON,
    DELIVERY_INFO,
    MORE_MENU
}
