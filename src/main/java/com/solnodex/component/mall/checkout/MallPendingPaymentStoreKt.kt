@file:JvmName("MallPendingPaymentStoreKt")

package com.solnodex.component.mall.checkout

import com.solnodex.symphony.common.account.profile.AccountProfileProvider

/**
 * Falls back to an empty scope if the user id lookup throws.
 */
internal fun currentMallPaymentAccountScope(): String = runCatching {
    AccountProfileProvider.getUserIdString().trim()
}.getOrDefault("")
