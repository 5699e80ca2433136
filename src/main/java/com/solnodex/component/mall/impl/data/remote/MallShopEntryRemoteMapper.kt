/*
 * Turns caller input into a whitelist query and maps the whitelist reply onto a copy of the
 * fallback entry state.
 */
package com.solnodex.component.mall.impl.data.remote

import com.solnodex.component.mall.api.data.MallEntryState

object MallShopEntryRemoteMapper {
    private const val WHITE_STATUS_ENABLED = 1

    fun buildQuery(ownerUid: String?, isSelf: Boolean): MallShopEntryWhitelistQuery {
        // A non-numeric ownerUid also becomes null, so it shares the self scope.
        return MallShopEntryWhitelistQuery(ownerUid = if (isSelf) null else ownerUid?.toLongOrNull())
    }

    fun mapEntry(
        dto: MallShopEntryWhitelistDto?,
        fallbackEntry: MallEntryState
    ): MallEntryState {
        // Only whiteStatus exactly 1 shows the entry; a null dto, a null status or any other value
        // hides it with a reason.
        val visible = dto?.whiteStatus == WHITE_STATUS_ENABLED
        return if (visible) {
            fallbackEntry.copy(visible = true, enabled = true, reason = null)
        } else {
            fallbackEntry.copy(visible = false, enabled = false, reason = "店铺入口暂不可见")
        }
    }
}
