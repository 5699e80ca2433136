/*
 * Declares how pending payment records are stored. Records are claimed and written under an owner
 * id and released by owner. They are cleared by attempt id, by the order, payment and product
 * triple, or all together.
 */
package com.solnodex.component.mall.checkout

import com.solnodex.symphony.common.account.profile.AccountProfileProvider

public interface MallPendingPaymentStore {
    public fun claim(accountScope: String, ownerId: String): MallPendingPaymentRecord?
    public fun writeOwned(record: MallPendingPaymentRecord, ownerId: String): Boolean
    public fun release(ownerId: String)
    public fun clear(attemptId: String)
    public fun clearPayment(orderNo: String, paymentNo: String, productId: String)
    public fun clearAll()
}

/**
 * Returns the trimmed user id, or an empty string if the profile lookup throws.
 */
internal fun currentMallPaymentAccountScope(): String = runCatching {
    AccountProfileProvider.getUserIdString().trim()
}.getOrDefault("")
