/*
 * Describes the purchase button: its availability case, label, enabled flag and disabled-tap
 * message.
 */
package com.solnodex.component.mall.detail

data class MallPurchaseAvailability(
    val kind: MallPurchaseAvailabilityKind,
    val buttonText: String,
    val enabled: Boolean,
    val disabledClickMessage: String? = null
)
