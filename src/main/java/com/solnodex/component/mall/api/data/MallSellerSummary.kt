/*
 * Carries seller identity and display data; only uid and nickname lack defaults.
 */
package com.solnodex.component.mall.api.data

data class MallSellerSummary(
    val uid: String,
    val nickname: String,
    val avatarUrl: String? = null,
    val isSelf: Boolean = false,
    val badgeText: String? = null,
    val badgeUrl: String? = null,
    val storeOwnerStatus: Int? = null,
)
