/*
 * Limits how a pending-payment order detail reacts when its countdown expires: one immediate
 * refresh, then one delayed retry. actionAtZero moves COUNTING to one refresh. A render still
 * showing non-positive seconds then lets the next zero schedule one retry. detailReloadStarted or
 * settlementRetryFired mark that retry issued, and a further expired render reaches EXHAUSTED,
 * where zero yields NONE. Any render that is not pending payment with non-positive seconds resets
 * the phase to COUNTING.
 */
package com.solnodex.component.mall.order.detail

internal class OrderDetailCountdownExpiryState {

    private var phase: Phase = Phase.COUNTING
    fun actionAtZero(): OrderDetailCountdownExpiryAction {
        return when (phase) {
            Phase.COUNTING -> {
                phase = Phase.INITIAL_REFRESH_ISSUED
                OrderDetailCountdownExpiryAction.REFRESH_NOW
            }

            Phase.AWAITING_SETTLEMENT_RETRY -> {
                phase = Phase.SETTLEMENT_RETRY_SCHEDULED
                OrderDetailCountdownExpiryAction.RETRY_AFTER_DELAY
            }

            else -> OrderDetailCountdownExpiryAction.NONE
        }
    }

    /**
     * Once expiry handling has started, a non-positive server value yields 0 instead of going
     * through orderDetailCountdownInitialSeconds. For example, phase AWAITING_SETTLEMENT_RETRY
     * with -3 returns 0.
     */
    fun initialSeconds(serverRemainingSeconds: Int): Int {
        if (serverRemainingSeconds > 0 || phase == Phase.COUNTING) {
            return orderDetailCountdownInitialSeconds(serverRemainingSeconds)
        }
        return 0
    }

    fun detailReloadStarted() {
        if (phase == Phase.AWAITING_SETTLEMENT_RETRY ||
            phase == Phase.SETTLEMENT_RETRY_SCHEDULED
        ) {
            phase = Phase.SETTLEMENT_RETRY_ISSUED
        }
    }

    /**
     * A null seconds value also resets the phase to COUNTING.
     */
    fun didRender(serverRemainingSeconds: Int?, isPendingPayment: Boolean) {
        if (isPendingPayment && serverRemainingSeconds != null && serverRemainingSeconds <= 0) {
            phase = when (phase) {
                Phase.INITIAL_REFRESH_ISSUED -> Phase.AWAITING_SETTLEMENT_RETRY
                Phase.SETTLEMENT_RETRY_ISSUED -> Phase.EXHAUSTED
                else -> phase
            }
        } else {
            phase = Phase.COUNTING
        }
    }

    fun settlementRetryFired(): Boolean {
        if (phase != Phase.SETTLEMENT_RETRY_SCHEDULED) return false
        phase = Phase.SETTLEMENT_RETRY_ISSUED
        return true
    }

    /**
     * Returns to awaiting, so the next zero schedules the retry again.
     */
    fun settlementRetryCancelled() {
        if (phase == Phase.SETTLEMENT_RETRY_SCHEDULED) {
            phase = Phase.AWAITING_SETTLEMENT_RETRY
        }
    }

    enum class Phase {
        COUNTING,
        INITIAL_REFRESH_ISSUED,
        AWAITING_SETTLEMENT_RETRY,
        SETTLEMENT_RETRY_SCHEDULED,
        SETTLEMENT_RETRY_ISSUED,
        EXHAUSTED
    }
}
