/*
 * Three extension functions turn a record entity, a note release and a card episode model into the
 * same ReleaseCardData for release cards. Artist, year, country, price and catalog text are built
 * by ReleaseCardDisplayFormatter, and nullable strings become empty through orEmpty. Each mapper
 * passes −1 to default() for the format type. Fields a mapper does not pass keep ReleaseCardData's
 * own defaults.
 */
package com.solnodex.symphony.widget

import com.solnodex.functional.ui.record.ReleaseCardData
import com.solnodex.infra.tool.extensions.default
import com.solnodex.infra.tool.extensions.ifEmpty
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardEpisodeModel
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.converter.ReleaseCardDisplayFormatter
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteReleaseEntity

/**
 * The fullest mapping: it adds a price range from saleInfo's low and high prices, mark,
 * recommendation text, format descriptions, and archive index and count. Style comes from
 * displayStyleText().
 */
fun RecordEntity.toReleaseCardData(): ReleaseCardData {
    return ReleaseCardData(
        releaseFormatType = formatType.default(-1),
        releaseSubFormatType = subFormatType,
        isOffline = isOffline,
        imageUrl = cover.orEmpty(),
        releaseName = title?.trim()?.toString().orEmpty(),
        releaseCreator = ReleaseCardDisplayFormatter.formatArtistNames(artistNames),
        releaseStyle = displayStyleText(),
        releaseFormat = format.orEmpty(),
        releaseTimeText = ReleaseCardDisplayFormatter.formatReleaseYear(releaseYear),
        releaseRegion = ReleaseCardDisplayFormatter.formatCountry(country),
        releasePrice = ReleaseCardDisplayFormatter.formatReleasePrice(
            saleInfo?.lowPrice,
            saleInfo?.highPrice
        ),
        releaseMark = mark?.toDouble().default(),
        releaseRecDesc = recDesc.orEmpty(),
        releaseCatalogText = ReleaseCardDisplayFormatter.getFirstCatNo(catNoList),
        releaseFormatDescriptions = formatDescs ?: emptyList(),
        archiveIndex = sortNo,
        archiveCount = archiveCount
    )
}

/**
 * Here isOffline is a method call, and style is styleOrGenre directly; mark, recommendation, price
 * and archive fields are not set.
 */
fun NoteReleaseEntity.toReleaseCardData(): ReleaseCardData {
    return ReleaseCardData(
        releaseFormatType = formatType.default(-1),
        releaseSubFormatType = subFormatType,
        isOffline = isOffline(),
        imageUrl = cover.orEmpty(),
        releaseName = title?.trim()?.toString().orEmpty(),
        releaseCreator = ReleaseCardDisplayFormatter.formatArtistNames(artistNames),
        releaseStyle = styleOrGenre.orEmpty(),
        releaseFormat = format.orEmpty(),
        releaseTimeText = ReleaseCardDisplayFormatter.formatReleaseYear(releaseYear),
        releaseRegion = ReleaseCardDisplayFormatter.formatCountry(country),
        releaseCatalogText = ReleaseCardDisplayFormatter.getFirstCatNo(catNoList)
    )
}

/**
 * pic and name are used without null handling. Null entries are filtered from artist and country
 * lists before formatting. extParams.styleOrGenre, or an empty string when extParams is null, is
 * the ifEmpty fallback for style. No catalog or price is set.
 */
fun CardEpisodeModel.toReleaseCardData(): ReleaseCardData {
    return ReleaseCardData(
        releaseFormatType = releaseFormatType.default(-1),
        releaseSubFormatType = releaseSubFormatType,
        isOffline = isReleaseOffline,
        imageUrl = pic,
        releaseName = name.trim().toString(),
        releaseCreator = ReleaseCardDisplayFormatter.formatArtistNames(artistNames?.filterNotNull()),
        releaseStyle = styleOrGenre.ifEmpty(extParams?.styleOrGenre ?: ""),
        releaseFormat = format.orEmpty(),
        releaseTimeText = ReleaseCardDisplayFormatter.formatReleaseYear(releaseYear),
        releaseRegion = ReleaseCardDisplayFormatter.formatCountry(country?.filterNotNull()),
        releaseMark = mark?.toDouble().default(),
        releaseRecDesc = recDesc.orEmpty()
    )
}
