/*
 * Converts knowledge-feed entities into immutable UI models for the crate-digging main page:
 * recommended records, banner campaigns and recommended record boxes. Most nullable fields are
 * replaced with empty strings or fixed defaults, so the UI receives ready-made strings, colors and
 * immutable lists. Record labels are merged from three source lists in a fixed order, and each
 * category takes its colors from file-level constants. Banner mapping drops episodes without a
 * picture and yields null when none remain.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import androidx.compose.ui.graphics.Color
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.infra.tool.extensions.toComposeColor
import com.solnodex.infra.tool.extensions.toFormattedNumberString
import com.solnodex.infra.tool.extensions.formatInputBlank
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.PersonRecordItemEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordRecommendLabels
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import splitties.init.appCtx

internal fun PersonRecordItemEntity.toRecommendRecordUiModel(): RecommendRecordUiModel {
    // Both bounds come from saleInfo, and both are null when saleInfo is absent.
    val (minPrice, maxPrice) = this.saleInfo?.let { it.lowPrice to it.highPrice } ?: (null to null)
    // Only the low price decides the format, e.g. low 12.5 and high 30 give "¥12.50起", low 12.5
    // alone gives "¥12.50", and a missing low price gives an empty string even when a high price
    // exists; String.format uses the default locale.
    val displayPrice = when {
        minPrice != null && maxPrice != null -> "\u00a5${String.format("%.2f", minPrice)}起"
        minPrice != null -> "\u00a5${String.format("%.2f", minPrice)}"
        else -> ""
    }
    val labels = buildRecordLabels(
        rankLabels = this.rankLabels,
        awardLabels = this.awardLabels,
        aggrLabels = this.aggrLabels,
    )

    return RecommendRecordUiModel(
        entityId = this.entityId ?: "",
        contentType = this.contentType ?: 24,
        cover = if (this.isOffline()) "" else (this.cover ?: ""),
        title = this.title ?: "",
        isOffline = this.isOffline(),
        formatType = this.formatType ?: -1,
        subFormatType = this.subFormatType,
        artistNames = this.artistNames?.joinToString("\u3001") ?: "",
        recordMarkStatus = this.recordMarkStatus ?: 0,
        rating = this.mark,
        style = this.style ?: "",
        format = this.format ?: "",
        priceText = displayPrice,
        remarkText = this.recommendRemark?.remark?.formatInputBlank() ?: "",
        remarkAuthor = this.recommendRemark?.owner?.name ?: "",
        remarkAuthorAvatarUrl = this.recommendRemark?.owner?.pic,
        labels = labels,
        actionUri = this.action?.uri,
    )
}

/**
 * Concatenates rank, award and aggregate labels in that order, skipping null elements, treating
 * null lists as empty and null titles as empty strings.
 */
private fun buildRecordLabels(
    rankLabels: List<RecordRecommendLabels>?,
    awardLabels: List<RecordRecommendLabels>?,
    aggrLabels: List<RecordRecommendLabels>?,
): ImmutableList<RecordLabelUiItem> {
    // Returns an empty list at once when every source is null or empty.
    if (rankLabels.isNullOrEmpty() && awardLabels.isNullOrEmpty() && aggrLabels.isNullOrEmpty()) {
        return persistentListOf()
    }

    val resolvedLabels = mutableListOf<RecordLabelUiItem>()
    rankLabels.orEmpty()
        .asSequence()
        .filterNotNull()
        .forEach { rankLabel ->
            resolvedLabels.add(
                RecordLabelUiItem(
                    title = rankLabel.title.orEmpty(),
                    actionUri = rankLabel.action?.uri,
                    bgColor = rankBgColor,
                    textColor = rankTextColor,
                    arrowColor = rankArrowColor,
                )
            )
        }
    awardLabels.orEmpty()
        .asSequence()
        .filterNotNull()
        .forEach { awardLabel ->
            resolvedLabels.add(
                RecordLabelUiItem(
                    title = awardLabel.title.orEmpty(),
                    actionUri = awardLabel.action?.uri,
                    bgColor = awardBgColor,
                    textColor = awardTextColor,
                    arrowColor = awardArrowColor,
                )
            )
        }
    aggrLabels.orEmpty()
        .asSequence()
        .filterNotNull()
        .forEach { aggrLabel ->
            resolvedLabels.add(
                RecordLabelUiItem(
                    title = aggrLabel.title.orEmpty(),
                    actionUri = aggrLabel.action?.uri,
                    bgColor = aggrBgColor,
                    textColor = aggrTextColor,
                    arrowColor = aggrArrowColor,
                )
            )
        }

    return resolvedLabels.toImmutableList()
}

/**
 * Used as the transform when joining page keys into a banner's dataKey.
 */
private fun extractKey(model: BannerCampaignPageUiModel): CharSequence {
    return model.key
}

/**
 * Each label category has its own background, text and arrow colors; aggregate labels use theme
 * tokens instead of fixed DynaColor values.
 */
private val rankBgColor = DynaColor.colorF7E8D7
private val rankTextColor = DynaColor.colorA76118
private val rankArrowColor = DynaColor.colorA76118
private val awardBgColor = DynaColor.colorE8F0F7
private val awardTextColor = DynaColor.color4D617C
private val awardArrowColor = DynaColor.color4D617C
private val aggrBgColor = DynaColors.frame
private val aggrTextColor = DynaColors.tertiary
private val aggrArrowColor = DynaColors.tertiary

/**
 * Returns null when no episode has a non-empty picture, so callers can skip the banner.
 */
internal fun CardListDetail.toBannerCampaignUiModel(): BannerCampaignUiModel? {
    val cardAction = this.action?.uri
    val allEpisodes = this.episodes ?: emptyList()
    // The index counts every episode, including skipped ones, so episodes with pictures at
    // positions 0 and 2 get keys ending in _0_ and _2_ followed by their entity ids.
    val pages = allEpisodes.mapIndexedNotNull { index, episode ->
        val targetUri = episode.pic
            .takeIf { it.isNotEmpty() }
            ?.let {
                BannerCampaignPageUiModel(
                    imageUrl = it,
                    actionUri = episode.action?.uri ?: cardAction,
                    contentType = episode.contentType.toString(),
                    contentName = episode.name,
                    contentId = episode.entityId,
                    key = "banner_campaign_${this.cardId}_${index}_${episode.entityId ?: ""}",
                )
            } ?: return@mapIndexedNotNull null

        targetUri
    }
        .toImmutableList()
    if (pages.isEmpty()) return null
    return BannerCampaignUiModel(
        cardId = this.cardId.toString(),
        layoutTpl = this.layoutTpl,
        pages = pages,
        dataKey = pages.joinToString(",", transform = ::extractKey)
    )
}

internal fun PersonRecordItemEntity.toRecommendRecordBoxUiModel(): RecommendRecordBoxUiModel {
    val paletteTextColor = palette?.textColor
    // text color code 2 selects the light text palette
    val isLightText = paletteTextColor == 2
    return RecommendRecordBoxUiModel(
        entityId = this.entityId ?: "",
        contentType = this.contentType ?: 113,
        cover = this.cover,
        title = this.title ?: "",
        viewCountText = if (this.viewCount != null && this.viewCount != 0L) appCtx.getString(
            R.string.person_turn_over,
            this.viewCount.toFormattedNumberString()
        ) else "",
        authorName = this.owner?.name ?: "",
        authorAvatarUrl = this.owner?.pic,
        backgroundColor = this.palette?.backgroundColor.toComposeColor(Color(0xFF808080)),
        titleTextColor = if (isLightText) {
            // Palette text color code 2 selects white text variants; any other value, including
            // null, uses the primary and tertiary theme colors.
            DynaColors.white95
        } else {
            DynaColors.primary
        },
        subTextColor = if (isLightText) {
            DynaColors.white50
        } else {
            DynaColors.tertiary
        },
        actionUri = this.action?.uri,
    )
}
