/*
 * Converts between the shop filter request and result and the remote API shapes. buildQuery parses
 * the owner id and rejects a missing one for guest requests. mapOptions prefers the coded filter
 * list, falls back to legacy items mapped to codes 1 to 4, and groups the values by code.
 */
package com.solnodex.component.mall.impl.data.remote

import com.solnodex.component.mall.api.data.MallShopFilterOptionsResult
import com.solnodex.component.mall.api.data.MallShopProductFilterRequest
import com.solnodex.component.mall.api.data.MallShopSortOption

internal object MallShopProductFilterRemoteMapper {
    fun buildQuery(request: MallShopProductFilterRequest): MallShopProductFilterQuery {
        // Blank or non-numeric ids become null, so "abc" gives null while "42" gives 42.
        val ownerUid = request.ownerUid?.takeIf { it.isNotBlank() }?.toLongOrNull()
        // Only guest requests need a numeric id, while a self request may pass a null id through.
        if (!request.isSelf) {
            require(ownerUid != null) { "ownerUid must be numeric for guest shop filter request" }
        }
        return MallShopProductFilterQuery(
            ownerUid = ownerUid,
            availableStatus = request.availableStatus,
        )
    }

    fun mapOptions(dto: MallShopProductFilterDto?): MallShopFilterOptionsResult {
        // Legacy items are read only when filterItems is null or empty. A null dto yields empty
        // value lists and default sort options.
        val items = dto?.filterItems.orEmpty().ifEmpty {
            dto?.items.orEmpty().mapNotNull(::toFilterItem)
        }
        // Entries with no code or a blank description are dropped, and the defaults are used if
        // none remain.
        val sortOptions = dto?.sortItems.orEmpty().mapNotNull(::toSortOption)
            .ifEmpty { MallShopFilterOptionsResult.defaultSortOptions() }
        // Filter codes: 1 genre, 2 style, 3 record quality, 4 cover quality
        return MallShopFilterOptionsResult(
            genres = items.valuesFor(1),
            styles = items.valuesFor(2),
            conditions = items.valuesFor(3),
            sleeves = items.valuesFor(4),
            sortOptions = sortOptions,
        )
    }

    private fun toFilterItem(item: MallShopProductLegacyFilterItemDto): MallShopProductFilterItemDto? {
        val code = remoteFilterCode(item) ?: return null
        // Each value uses its non-blank name, else its raw value, and entries missing both are
        // skipped.
        return MallShopProductFilterItemDto(
            code = code,
            desc = item.label,
            values = item.values.orEmpty().mapNotNull { it.name?.takeIf(String::isNotBlank) ?: it.value }
                .normalizedValues(),
        )
    }

    /**
     * Matches on the name ignoring case, or on the exact label. Items that match nothing return
     * null and are dropped.
     */
    private fun remoteFilterCode(item: MallShopProductLegacyFilterItemDto): Int? {
        return when {
            item.name.equals("genre", ignoreCase = true) ||
                item.name.equals("releaseGenre", ignoreCase = true) ||
                item.label == "流派" -> 1
            item.name.equals("style", ignoreCase = true) ||
                item.name.equals("releaseStyle", ignoreCase = true) ||
                item.label == "曲风" -> 2
            item.name.equals("releaseQuality", ignoreCase = true) ||
                item.name.equals("condition", ignoreCase = true) ||
                item.label == "唱片成色" -> 3
            item.name.equals("coverQuality", ignoreCase = true) ||
                item.name.equals("sleeve", ignoreCase = true) ||
                item.label == "封套状态" -> 4
            else -> null
        }
    }

    private fun toSortOption(item: MallShopProductFilterItemDto): MallShopSortOption? {
        val code = item.code ?: return null
        val label = item.desc?.trim().orEmpty()
        if (label.isBlank()) return null
        return MallShopSortOption(code = code, description = label)
    }

    /**
     * Only the first item with the code is read, so the values of a later duplicate are ignored.
     */
    private fun List<MallShopProductFilterItemDto>.valuesFor(code: Int): List<String> {
        return firstOrNull { it.code == code }?.values.orEmpty().normalizedValues()
    }

    /**
     * Trims, drops blanks and removes duplicates in first-seen order, so [" Jazz", "Jazz", ""]
     * becomes ["Jazz"].
     */
    private fun List<String>.normalizedValues(): List<String> {
        return map(String::trim).filter(String::isNotBlank).distinct()
    }
}
