package com.solnodex.symphony.widget

import com.solnodex.functional.ui.record.ReleaseCardData
import com.solnodex.infra.tool.extensions.default
import com.solnodex.infra.tool.extensions.ifEmpty
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardEpisodeModel
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.converter.ReleaseCardDisplayFormatter
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteReleaseEntity

fun RecordEntity.toReleaseCardData(): ReleaseCardData {
    // A null formatType becomes -1. Title is trimmed and every nullable string falls back to
    // empty, so the card never receives null text.
    return ReleaseCardData(
        formatType = formatType.default(-1),
        subFormatType = subFormatType,
        isOffline = isOffline,
        cover = cover.orEmpty(),
        title = title?.trim()?.toString().orEmpty(),
        artistNames = ReleaseCardDisplayFormatter.formatArtistNames(artistNames),
        displayStyleText = displayStyleText(),
        format = format.orEmpty(),
        releaseTime = ReleaseCardDisplayFormatter.formatReleaseYear(releaseYear),
        releaseCountry = ReleaseCardDisplayFormatter.formatCountry(country),
        releasePrice = ReleaseCardDisplayFormatter.formatReleasePrice(
            saleInfo?.lowPrice,
            saleInfo?.highPrice
        ),
        mark = mark?.toDouble().default(),
        recommend = recDesc.orEmpty(),
        catalogId = ReleaseCardDisplayFormatter.getFirstCatNo(catNoList),
        formatDescs = formatDescs ?: emptyList(),
        sortNo = sortNo,
        archiveCount = archiveCount
    )
}

/**
 * Price, mark, recommend, formatDescs, sortNo and archiveCount are not mapped here, so they take
 * ReleaseCardData's own defaults.
 */
fun NoteReleaseEntity.toReleaseCardData(): ReleaseCardData {
    return ReleaseCardData(
        formatType = formatType.default(-1),
        subFormatType = subFormatType,
        isOffline = isOffline,
        cover = cover.orEmpty(),
        title = title?.trim()?.toString().orEmpty(),
        artistNames = ReleaseCardDisplayFormatter.formatArtistNames(artistNames),
        displayStyleText = styleOrGenre.orEmpty(),
        format = format.orEmpty(),
        releaseTime = ReleaseCardDisplayFormatter.formatReleaseYear(releaseYear),
        releaseCountry = ReleaseCardDisplayFormatter.formatCountry(country),
        catalogId = ReleaseCardDisplayFormatter.getFirstCatNo(catNoList)
    )
}

/**
 * cover and title are passed without null fallbacks. displayStyleText is meant to use
 * extParams.styleOrGenre when styleOrGenre is empty, and an empty string when extParams is null.
 */
fun CardEpisodeModel.toReleaseCardData(): ReleaseCardData {
    return ReleaseCardData(
        formatType = releaseFormatType.default(-1),
        subFormatType = releaseSubFormatType,
        isOffline = isReleaseOffline,
        cover = pic,
        title = name.trim().toString(),
        artistNames = ReleaseCardDisplayFormatter.formatArtistNames(artistNames),
        displayStyleText = styleOrGenre.ifEmpty(extParams?.styleOrGenre ?: ""),
        format = format.orEmpty(),
        releaseTime = ReleaseCardDisplayFormatter.formatReleaseYear(releaseYear),
        releaseCountry = ReleaseCardDisplayFormatter.formatCountry(country),
        mark = mark?.toDouble().default(),
        recommend = recDesc.orEmpty()
    )
}
