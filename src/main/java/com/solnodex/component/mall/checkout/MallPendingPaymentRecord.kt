package com.solnodex.component.mall.checkout

/** Pending payment snapshot; it never contains access/refresh tokens. */
public data class MallPendingPaymentRecord(
    val accountScope: String,
    val attemptId: String,
    val entry: MallPaymentEntry,
    val orderNo: String,
    val paymentNo: String,
    val productId: String,
    val clientRequestId: String,
    val phase: MallPendingPaymentPhase,
    val payExpireTime: String?,
)
