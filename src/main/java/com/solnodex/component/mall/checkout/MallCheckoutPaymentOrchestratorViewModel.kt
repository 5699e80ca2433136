package com.solnodex.component.mall.checkout

/**
 * Also locked once the order is created but payment is still Idle, not only during the phases
 * listed in locksCheckoutInteraction.
 */
fun checkoutPaymentInteractionLocked(
    checkoutPhase: MallCheckoutPhase,
    paymentPhase: MallCheckoutPaymentPhase,
): Boolean =
    paymentPhase.locksCheckoutInteraction ||
        (
            checkoutPhase is MallCheckoutPhase.OrderCreated &&
                paymentPhase is MallCheckoutPaymentPhase.Idle
            )

/**
 * Any phase not listed here leaves checkout interaction unlocked.
 */
val MallCheckoutPaymentPhase.locksCheckoutInteraction: Boolean
    get() = this is MallCheckoutPaymentPhase.Creating ||
        this is MallCheckoutPaymentPhase.LaunchingSdk ||
        this is MallCheckoutPaymentPhase.AwaitingSdk ||
        this is MallCheckoutPaymentPhase.RoutingResult ||
        this is MallCheckoutPaymentPhase.HandedOff
