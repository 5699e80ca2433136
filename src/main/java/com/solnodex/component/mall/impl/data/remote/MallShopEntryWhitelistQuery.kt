/*
 * Holds the owner uid sent with a whitelist request; null selects the self scope.
 */
package com.solnodex.component.mall.impl.data.remote

data class MallShopEntryWhitelistQuery(val ownerUid: Long?)
