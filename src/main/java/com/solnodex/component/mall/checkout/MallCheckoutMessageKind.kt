/*
 * Fixed message cases a checkout reports without carrying its own text.
 */
package com.solnodex.component.mall.checkout

enum class MallCheckoutMessageKind {
    ADDRESS_REQUIRED,
    NETWORK_UNAVAILABLE,
    FREIGHT_FAILED,
}
