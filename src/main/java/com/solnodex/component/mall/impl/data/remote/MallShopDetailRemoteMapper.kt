/*
 * Builds the shop detail query and converts responses into UI state. Each count comes from
 * productStat first, then from the flat count field on the DTO, then from the fallback snapshot.
 * This means a null or partial response still yields a complete MallShopSnapshot. mapSnapshot
 * derives the counts, the cover and the owner fields, then builds three tabs for the owner's own
 * shop and two for a guest. mapProfileEntry uses only the on-sale count and the first product.
 */
package com.solnodex.component.mall.impl.data.remote

import com.solnodex.component.mall.api.IMallService
import com.solnodex.component.mall.api.data.MallEntryState
import com.solnodex.component.mall.api.data.MallShopSnapshot
import com.solnodex.component.mall.api.data.MallShopTabItem
import com.solnodex.component.mall.impl.format.toMallShopCountText
import com.solnodex.component.mall.impl.format.toMallShopTabTitle

internal object MallShopDetailRemoteMapper {
    fun buildQuery(ownerUid: String?, isSelf: Boolean): MallShopDetailQuery {
        // Blank or non-numeric ids become null. For the owner's own shop a null id is allowed:
        // isSelf true with "" yields ownerUid null. For a guest, isSelf false with "abc" fails the
        // require below with IllegalArgumentException.
        val numericOwner = ownerUid?.takeIf { it.isNotBlank() }?.toLongOrNull()
        require(isSelf || numericOwner != null) {
            "ownerUid must be numeric for guest shop detail request"
        }
        return MallShopDetailQuery(
            ownerUid = numericOwner,
        )
    }

    fun mapSnapshot(
        dto: MallShopDetailDto?,
        ownerUid: String?,
        isSelf: Boolean,
        initialTab: IMallService.ShopTab,
        fallbackSnapshot: MallShopSnapshot,
    ): MallShopSnapshot {
        // Example: with dto null, initialTab IN_SALE, and a fallback holding 3 products, a SOLD
        // tab counting 5 and no OFF_SHELF tab, this gives onSaleCount 3, soldCount 5 and
        // offlineCount 0.
        val onSaleCount = dto?.productStat?.onSaleCount
            ?: dto?.onSaleProductCount
            ?: fallbackSnapshot.onSaleCount(initialTab)
        val offlineCount = dto?.productStat?.offlineCount
            ?: dto?.offlineProductCount
            ?: fallbackSnapshot.offShelfCount(initialTab)
        val soldCount = dto?.productStat?.soldCount
            ?: dto?.soldProductCount
            ?: fallbackSnapshot.soldCount(initialTab)
        // Only the requested tab's count is formatted into countText, and isSelf is passed to the
        // formatter.
        val activeCount = when (initialTab) {
            IMallService.ShopTab.IN_SALE -> onSaleCount
            IMallService.ShopTab.SOLD -> soldCount
            IMallService.ShopTab.OFF_SHELF -> offlineCount
        }.toMallShopCountText(isSelf)
        // A blank cover counts as missing. If the fallback's latestCoverUrl is also null, the
        // entry keeps its previous coverUrl.
        val coverUrl = dto?.firstProduct?.cover
            ?.takeIf { it.isNotBlank() }
            ?: fallbackSnapshot.latestCoverUrl
        val entry = fallbackSnapshot.entry.copy(
            countText = activeCount,
            coverUrl = coverUrl ?: fallbackSnapshot.entry.coverUrl,
        )
        // The owner id prefers the response's id, then the fallback's non-blank id, then the
        // requested ownerUid, and otherwise an empty string. The name prefers a non-blank
        // nickname, then a non-blank shop name. products is always cleared here.
        return fallbackSnapshot.copy(
            ownerUid = dto?.ownerUid?.toString() ?: fallbackSnapshot.ownerUid.ifBlank { ownerUid.orEmpty() },
            ownerName = dto?.ownerNickname
                ?.takeIf { it.isNotBlank() }
                ?: dto?.shopName?.takeIf { it.isNotBlank() }
                ?: fallbackSnapshot.ownerName,
            entry = entry,
            selectedTab = initialTab,
            tabs = if (isSelf) {
                selfTabItems(
                    selectedTab = initialTab,
                    inSaleCount = onSaleCount,
                    soldCount = soldCount,
                    offShelfCount = offlineCount,
                )
            } else {
                // Guest tabs omit OFF_SHELF. So for a guest with initialTab OFF_SHELF, no item is
                // marked selected, even though selectedTab still holds OFF_SHELF.
                listOf(
                    MallShopTabItem(
                        tab = IMallService.ShopTab.IN_SALE,
                        title = IMallService.ShopTab.IN_SALE.toMallShopTabTitle(onSaleCount),
                        selected = initialTab == IMallService.ShopTab.IN_SALE,
                        count = onSaleCount,
                    ),
                    MallShopTabItem(
                        tab = IMallService.ShopTab.SOLD,
                        title = IMallService.ShopTab.SOLD.toMallShopTabTitle(soldCount),
                        selected = initialTab == IMallService.ShopTab.SOLD,
                        count = soldCount,
                    ),
                )
            },
            countText = activeCount,
            latestCoverUrl = coverUrl,
            products = emptyList(),
            emptyText = emptyList<Any>().emptyText(),
        )
    }

    fun mapProfileEntry(dto: MallShopDetailDto?, fallbackEntry: MallEntryState): MallEntryState {
        // With no data, the entry is hidden and disabled and all display fields are cleared.
        if (dto == null) {
            return fallbackEntry.copy(
                visible = false,
                enabled = false,
                reason = "无在售商品",
                countText = null,
                coverUrl = null,
                formatType = null,
                subFormatType = null,
            )
        }

        // A positive on-sale count shows the count and the first product's cover and formats. A
        // zero or missing count keeps the entry visible and enabled, but with no count, cover or
        // format.
        val onSaleCount = dto.productStat?.onSaleCount ?: dto.onSaleProductCount ?: 0
        return if (onSaleCount > 0) {
            fallbackEntry.copy(
                visible = true,
                enabled = true,
                reason = null,
                countText = onSaleCount.toMallShopCountText(isSelf = false),
                coverUrl = dto.firstProduct?.cover?.takeIf { it.isNotBlank() },
                formatType = dto.firstProduct?.formatType,
                subFormatType = dto.firstProduct?.subFormatType,
            )
        } else {
            fallbackEntry.copy(
                visible = true,
                enabled = true,
                reason = null,
                countText = null,
                coverUrl = null,
                formatType = null,
                subFormatType = null,
            )
        }
    }

    private fun selfTabItems(
        selectedTab: IMallService.ShopTab,
        inSaleCount: Int,
        soldCount: Int,
        offShelfCount: Int,
    ): List<MallShopTabItem> {
        // Tab order is fixed as in sale, sold, off shelf. Exactly one item is selected, because
        // selectedTab equals one enum value.
        return listOf(
            MallShopTabItem(
                tab = IMallService.ShopTab.IN_SALE,
                title = IMallService.ShopTab.IN_SALE.toMallShopTabTitle(inSaleCount),
                selected = selectedTab == IMallService.ShopTab.IN_SALE,
                count = inSaleCount,
            ),
            MallShopTabItem(
                tab = IMallService.ShopTab.SOLD,
                title = IMallService.ShopTab.SOLD.toMallShopTabTitle(soldCount),
                selected = selectedTab == IMallService.ShopTab.SOLD,
                count = soldCount,
            ),
            MallShopTabItem(
                tab = IMallService.ShopTab.OFF_SHELF,
                title = IMallService.ShopTab.OFF_SHELF.toMallShopTabTitle(offShelfCount),
                selected = selectedTab == IMallService.ShopTab.OFF_SHELF,
                count = offShelfCount,
            ),
        )
    }

    // The empty-state text is fixed; the list itself is not consulted.
    private fun List<*>.emptyText(): String {
        return "暂无在售商品"
    }

    /**
     * These count fallbacks treat the fallback's products as the list for initialTab. The
     * requested tab uses the list's size, and the other tabs reuse the counts stored in earlier
     * tab items, or 0 when a tab is absent.
     */
    private fun MallShopSnapshot.onSaleCount(initialTab: IMallService.ShopTab): Int {
        return when (initialTab) {
            IMallService.ShopTab.IN_SALE -> products.size
            IMallService.ShopTab.SOLD,
            IMallService.ShopTab.OFF_SHELF,
            -> tabs.countFor(IMallService.ShopTab.IN_SALE) ?: 0
        }
    }

    private fun MallShopSnapshot.soldCount(initialTab: IMallService.ShopTab): Int {
        return when (initialTab) {
            IMallService.ShopTab.IN_SALE,
            IMallService.ShopTab.OFF_SHELF,
            -> tabs.countFor(IMallService.ShopTab.SOLD) ?: 0
            IMallService.ShopTab.SOLD -> products.size
        }
    }

    private fun MallShopSnapshot.offShelfCount(initialTab: IMallService.ShopTab): Int {
        return when (initialTab) {
            IMallService.ShopTab.IN_SALE,
            IMallService.ShopTab.SOLD,
            -> tabs.countFor(IMallService.ShopTab.OFF_SHELF) ?: 0
            IMallService.ShopTab.OFF_SHELF -> products.size
        }
    }

    /**
     * Returns the count of the first item for the tab, or null when the list has no such tab.
     */
    private fun List<MallShopTabItem>.countFor(tab: IMallService.ShopTab): Int? {
        return firstOrNull { it.tab == tab }?.count
    }
}
