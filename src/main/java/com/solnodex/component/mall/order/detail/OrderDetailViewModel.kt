package com.solnodex.component.mall.order.detail

private const val ORDER_DETAIL_PAYMENT_STATUS_SETTLEMENT_GRACE_SECONDS = 1L
private const val ORDER_DETAIL_PAYMENT_STATUS_SETTLEMENT_RETRY_DELAY_MILLIS = 1000L

internal fun orderDetailCountdownInitialSeconds(serverRemainingSeconds: Int): Int {
    // Negatives count as 0, plus one grace second, capped at Int.MAX_VALUE: 300 gives 301.
    return (serverRemainingSeconds.coerceAtLeast(0).toLong() + ORDER_DETAIL_PAYMENT_STATUS_SETTLEMENT_GRACE_SECONDS)
        .coerceAtMost(Int.MAX_VALUE.toLong())
        .toInt()
}

internal fun remainingPaymentSeconds(
    initialSeconds: Int,
    startedAtMillis: Long,
    nowMillis: Long,
): Int {
    // A backwards clock counts as 0 elapsed; 2999 ms counts as 2 seconds.
    val elapsedSeconds = ((nowMillis - startedAtMillis).coerceAtLeast(0L) / 1000L)
        .coerceAtMost(Int.MAX_VALUE.toLong())
        .toInt()
    return (initialSeconds.coerceAtLeast(0) - elapsedSeconds).coerceAtLeast(0)
}
