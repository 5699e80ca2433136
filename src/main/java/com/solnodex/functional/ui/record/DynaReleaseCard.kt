/*
 * Renders a release card in Compose as a row with a cover slot, a text column and an optional
 * trailing slot. DynaReleaseCard plugs DynaReleaseCover into DynaReleaseCardContent. From the
 * style and the data, the content derives which lines appear: a keyword-highlighted title, creator
 * and catalog, and a joined info line. Below those come either a price and format chip flow, or a
 * recommendation chip or star rating, and then an optional version link. Derived values are
 * remembered and keyed on their inputs. Highlighting, info joining and star drawing are private
 * helpers at the end of the file.
 */
package com.solnodex.functional.ui.record

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.solnodex.common.ui.theme.DynaColors

import java.util.Locale

/**
 * 默认的发行版封面：按给定尺寸绘制唱片封面及其归档信息。
 */
internal val DefaultReleaseCardCover: @Composable (ReleaseCardData, Dp, Boolean, Int) -> Unit =
    { data, size, isPlaying, playbackState ->
        DynaRecordCover(
            coverUrl = data.imageUrl,
            isOffline = data.isOffline,
            size = size,
            mediumType = data.releaseFormatType,
            showRank = isPlaying,
            rank = playbackState,
            subFormatType = data.releaseSubFormatType,
            archiveIndex = data.archiveIndex,
            archiveCount = data.archiveCount,
        )
    }

/**
 * Same RGB as ReleaseBrand at a low alpha; used as the background of format-description chips.
 */
private val ReleaseFormatDescBackground = Color(0x1499471F)

private val ReleaseFormatDescText = Color(0xFFAC6846)

private val ReleaseBrand = Color(0xFF99471F)

private val ReleaseTitleTextStyle = TextStyle(
    fontSize = 15.sp,
    fontWeight = FontWeight.W600,
    lineHeight = 20.sp,
)

private val ReleaseBodyTextStyle = TextStyle(
    fontSize = 12.sp,
    lineHeight = 17.sp,
)

/**
 * Used for chips and the recommend label; the larger variant below is used for the rating text and
 * the version link.
 */
private val ReleaseLabelTextStyle = TextStyle(
    fontSize = 10.sp,
    fontWeight = FontWeight.W500,
    lineHeight = 14.sp,
)

private val ReleaseLabelLargeTextStyle = TextStyle(
    fontSize = 12.sp,
    lineHeight = 16.sp,
)

/**
 * 使用默认封面的发行卡片。
 */
@Composable
fun DynaReleaseCard(
    modifier: Modifier = Modifier,
    style: ReleaseCardViewStyle,
    data: ReleaseCardData,
    keyword: String = "",
    trailing: (@Composable () -> Unit)? = null,
    coverSize: Dp = 56.dp,
    coverPadding: Dp = 4.dp,
    highlighted: Boolean = false,
    index: Int = 0,
    useBg1Icon: Boolean = false,
    showVersion: Boolean = false,
    versionText: String = "查看更多版本",
    onVersionClick: () -> Unit = {},
) {
    // Forwards every argument unchanged and leaves gap at its 12dp default. The cover lambda
    // adapts the slot's four arguments to DynaReleaseCover.
    DynaReleaseCardContent(
        modifier = modifier,
        style = style,
        data = data,
        keyword = keyword,
        trailing = trailing,
        coverSize = coverSize,
        coverPadding = coverPadding,
        highlighted = highlighted,
        index = index,
        useBg1Icon = useBg1Icon,
        showVersion = showVersion,
        versionText = versionText,
        onVersionClick = onVersionClick,
        cover = { item, size, picked, pickIndex ->
            DynaReleaseCover(
                data = item,
                coverSize = size,
                highlighted = picked,
                index = pickIndex,
            )
        },
    )
}

/**
 * The cover slot receives the data, the cover size, the highlighted flag and the index, in that
 * order, inside a centered box.
 */
@Composable
fun DynaReleaseCardContent(
    modifier: Modifier = Modifier,
    style: ReleaseCardViewStyle,
    data: ReleaseCardData,
    keyword: String = "",
    trailing: (@Composable () -> Unit)? = null,
    coverSize: Dp = 56.dp,
    coverPadding: Dp = 4.dp,
    highlighted: Boolean = false,
    index: Int = 0,
    useBg1Icon: Boolean = false,
    showVersion: Boolean = false,
    versionText: String = "查看更多版本",
    onVersionClick: () -> Unit = {},
    gap: Dp = 12.dp,
    cover: @Composable (ReleaseCardData, Dp, Boolean, Int) -> Unit,
) {
    // Keyed on only the fields it reads, so the highlight is rebuilt only when the name or the
    // keyword changes.
    val titleText = remember(data.releaseName, keyword) {
        getHighlightedText(text = data.releaseName, keyword = keyword)
    }
    val subtitleText = remember(data.releaseCreator, keyword) {
        getHighlightedText(text = data.releaseCreator, keyword = keyword)
    }
    // Keyed on the whole data object, so any data change rebuilds the info line.
    val groupHeaderText = remember(data, style) {
        createThreeLabelText(data = data, style = style)
    }
    // The catalog line exists only in FiveLineStyle and FourLineNoPriceStyle, and only when there
    // is catalog text.
    val showCatalog = remember(data.releaseCatalogText, style) {
        (style == ReleaseCardViewStyle.FiveLineStyle || style == ReleaseCardViewStyle.FourLineNoPriceStyle) &&
            data.releaseCatalogText.isNotEmpty()
    }
    // When the catalog is hidden, an empty string is kept and never displayed.
    val catalogText = remember(data.releaseCatalogText, keyword, showCatalog) {
        if (showCatalog) {
            getHighlightedText(text = data.releaseCatalogText, keyword = keyword)
        } else {
            androidx.compose.ui.text.AnnotatedString("")
        }
    }
    // The chip area is only for FiveLineStyle, and only when there is a price or at least one
    // non-blank format description.
    val showPriceArea = remember(data.releasePrice, style, data.releaseFormatDescriptions) {
        style == ReleaseCardViewStyle.FiveLineStyle &&
            (data.releasePrice.isNotEmpty() || data.releaseFormatDescriptions.any { it.isNotBlank() })
    }
    // In the two price and recommend styles, recommendation text takes precedence. For example,
    // FourLinePriceStyle with an empty recDesc and a mark of 7.5 shows the rating, while a
    // non-empty recDesc shows the chip and no stars.
    val showRecommend = remember(data, style) {
        (style == ReleaseCardViewStyle.FourLinePriceStyle || style == ReleaseCardViewStyle.ThreeLineRecommendStyle) &&
            data.releaseRecDesc.isNotEmpty()
    }
    val showRating = remember(data, showRecommend, style) {
        (style == ReleaseCardViewStyle.FourLinePriceStyle || style == ReleaseCardViewStyle.ThreeLineRecommendStyle) &&
            !showRecommend &&
            data.releaseMark > 0
    }
    // In ThreeLineRecommendStyle, a positive mark or any recommendation text suppresses the info
    // line below.
    val showInlineRating = remember(data, style) {
        style == ReleaseCardViewStyle.ThreeLineRecommendStyle &&
            (data.releaseMark > 0 || data.releaseRecDesc.isNotEmpty())
    }
    // Styles with several stacked lines align to the top; the three-line styles center the text
    // against the cover.
    val verticalAlignment = when (style) {
        ReleaseCardViewStyle.FiveLineStyle,
        ReleaseCardViewStyle.FourLinePriceStyle,
        ReleaseCardViewStyle.FourLineNoPriceStyle,
        -> Alignment.Top
        else -> Alignment.CenterVertically
    }

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = verticalAlignment,
    ) {
        // The cover box is coverPadding taller than the cover. For example, 56dp + 4dp gives a
        // 60dp box with the cover centered in it.
        Box(
            modifier = Modifier.height(coverSize + coverPadding),
            contentAlignment = Alignment.Center,
        ) {
            cover(data, coverSize, highlighted, index)
        }
        Spacer(modifier = Modifier.width(12.dp))
        // The weight makes the text column take the width left after the cover, the spacers and
        // the trailing slot, so long text ellipsizes instead of pushing the trailing slot out.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = titleText,
                color = DynaColors.primary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = ReleaseTitleTextStyle,
            )
            // The creator line is dropped entirely when it is empty, so the lines below move up.
            if (data.releaseCreator.isNotEmpty()) {
                Text(
                    modifier = Modifier.padding(top = 2.dp),
                    text = subtitleText,
                    color = DynaColors.tertiary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = ReleaseBodyTextStyle,
                )
            }
            // An all-blank info line joins to "" and is skipped here.
            if (groupHeaderText.isNotEmpty() && !showInlineRating) {
                Text(
                    modifier = Modifier.padding(top = 2.dp),
                    text = groupHeaderText,
                    color = DynaColors.tertiary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = ReleaseBodyTextStyle,
                )
            }
            if (showCatalog && data.releaseCatalogText.isNotEmpty()) {
                Text(
                    modifier = Modifier.padding(top = 2.dp),
                    text = catalogText,
                    color = DynaColors.tertiary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = ReleaseBodyTextStyle,
                )
            }
            // The chip area and the recommend/rating area never show together. Only FiveLineStyle
            // enables the chip area, and it never enables recommend or rating.
            if (showPriceArea) {
                Spacer(modifier = Modifier.height(8.dp))
                ReleaseLabelFlow(price = data.releasePrice, formatDescriptions = data.releaseFormatDescriptions)
            } else {
                // One 8dp spacer serves either label. showRecommend and showRating cannot both be
                // true.
                if (showRecommend || showRating) {
                    Spacer(modifier = Modifier.height(8.dp))
                }
                if (showRecommend) {
                    RecommendReasonLabel(text = data.releaseRecDesc, height = 16.dp)
                }
                if (showRating) {
                    Box(
                        modifier = Modifier.height(16.dp),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        DynaStarRatingView(
                            rating = data.releaseMark,
                            useBg1Icon = useBg1Icon,
                            modifier = Modifier.align(Alignment.CenterStart),
                        )
                    }
                }
            }
            // The version link is independent of style and is appended after every other line.
            if (showVersion) {
                Spacer(modifier = Modifier.height(8.dp))
                VersionLabel(
                    text = versionText,
                    height = 28.dp,
                    onClick = onVersionClick,
                )
            }
        }
        // This gap is added even when trailing is null.
        Spacer(modifier = Modifier.width(gap))
        // The trailing slot fills the row's height and centers its content vertically.
        trailing?.let { slot ->
            Box(
                modifier = Modifier
                    .wrapContentWidth()
                    .fillMaxHeight(),
                contentAlignment = Alignment.Center,
            ) {
                slot()
            }
        }
    }
}

@Composable
private fun VersionLabel(
    text: String,
    height: Dp,
    onClick: () -> Unit,
) {
    // The whole row, including the ">" glyph, is the click target.
    Row(
        modifier = Modifier
            .height(height)
            .clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            modifier = Modifier.padding(end = 4.dp),
            text = text,
            color = DynaColors.tertiary,
            style = ReleaseLabelLargeTextStyle,
        )
        Text(
            text = ">",
            color = DynaColors.tertiary,
            style = ReleaseLabelLargeTextStyle,
        )
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ReleaseLabelFlow(price: String, formatDescriptions: List<String>) {
    // Limited to two lines, so chips that do not fit in two lines are not shown.
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        maxLines = 2,
    ) {
        // The price always comes first; blank format descriptions are skipped.
        if (price.isNotEmpty()) {
            ReleaseLabelChip(text = price, isPrice = true, height = 16.dp)
        }
        formatDescriptions.forEach { item ->
            if (item.isNotBlank()) {
                ReleaseLabelChip(text = item, isPrice = false, height = 16.dp)
            }
        }
    }
}

@Composable
private fun ReleaseLabelChip(text: String, isPrice: Boolean, height: Dp) {
    // The price chip uses the brand color at 0.08 alpha behind brand-colored text. Format chips
    // use their own pair of colors.
    Box(
        modifier = Modifier
            .height(height)
            .background(
                color = if (isPrice) ReleaseBrand.copy(alpha = 0.08f) else ReleaseFormatDescBackground,
                shape = RoundedCornerShape(2.dp),
            )
            .padding(horizontal = 8.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Chip text clips rather than ellipsizing, whereas the recommend label below ellipsizes.
        Text(
            text = text,
            color = if (isPrice) ReleaseBrand else ReleaseFormatDescText,
            overflow = TextOverflow.Clip,
            maxLines = 1,
            style = ReleaseLabelTextStyle,
        )
    }
}

@Composable
private fun RecommendReasonLabel(text: String, height: Dp) {
    Box(
        modifier = Modifier
            .height(height)
            .background(
                color = ReleaseBrand.copy(alpha = 0.08f),
                shape = RoundedCornerShape(2.dp),
            )
            .padding(horizontal = 8.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            color = ReleaseBrand,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = ReleaseLabelTextStyle,
        )
    }
}

@Composable
fun DynaStarRatingView(
    modifier: Modifier = Modifier,
    rating: Double,
    starSize: Dp = 16.dp,
    count: Int = 5,
    spacing: Dp = 7.7.dp,
    useBg1Icon: Boolean = false,
) {
    // The rating is halved and clamped to [0, count]. For example, 7.3 gives 3.65, so fullStars is
    // 3 and the fraction is 0.65, which is over 0.5. That makes 4 filled stars and no half. A
    // rating of 7.0 gives 3.5: 3 filled stars and a half star in slot 3. A rating of 12 clamps to
    // 5 filled stars.
    val fill = (rating / 2.0).coerceIn(0.0, count.toDouble())
    val fullStars = fill.toInt()
    val fractionPart = fill - fullStars
    // A half star appears only for a fraction in (0, 0.5] and only when a free slot remains.
    val needsHalfStar = fractionPart > 0 && fractionPart <= 0.5 && fullStars < count
    // A fraction above 0.5 rounds up to a whole star, capped at count.
    val filledStarCount = (if (fractionPart > 0.5) fullStars + 1 else fullStars).coerceAtMost(count)

    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The stars are absolutely offset inside a box sized for them. With the defaults that is
        // 16 + 7.7 × 4 = 46.8dp wide, so the stars overlap because spacing is smaller than
        // starSize.
        Box(
            modifier = Modifier.size(
                width = starSize + spacing * (count - 1),
                height = starSize,
            ),
            contentAlignment = Alignment.TopStart,
        ) {
            // The empty stars are drawn first, then the half star, then the filled stars. Later
            // children paint over earlier ones, so filled and half stars cover the empties.
            repeat(count) { index ->
                Image(
                    painter = painterResource(starRes(useBg1Icon, StarResState.Empty)),
                    contentDescription = null,
                    modifier = Modifier
                        .size(starSize)
                        .offset(x = spacing * index),
                )
            }
            if (needsHalfStar) {
                Image(
                    painter = painterResource(starRes(useBg1Icon, StarResState.Half)),
                    contentDescription = null,
                    modifier = Modifier
                        .size(starSize)
                        .offset(x = spacing * filledStarCount),
                )
            }
            repeat(filledStarCount) { index ->
                Image(
                    painter = painterResource(starRes(useBg1Icon, StarResState.Filled)),
                    contentDescription = null,
                    modifier = Modifier
                        .size(starSize)
                        .offset(x = spacing * index),
                )
            }
        }
        Spacer(modifier = Modifier.width(2.dp))
        // Shows the raw rating, not the halved star value, with one decimal in the default locale
        // plus the "分" suffix. For example, 7.3 becomes "7.3分"; some locales use a decimal comma.
        Text(
            text = String.format(Locale.getDefault(), "%.1f%s", rating, "分"),
            color = ReleaseBrand,
            textAlign = TextAlign.Center,
            style = ReleaseLabelLargeTextStyle,
        )
    }
}

private fun buildJoinedInfo(vararg elements: String): String {
    // Drops blank parts and joins the rest with two spaces. For example, ("Jazz", "", "LP")
    // becomes "Jazz  LP", and all blank parts give "".
    return elements.filter { it.isNotBlank() }.joinToString("  ")
}

private fun createThreeLabelText(
    data: ReleaseCardData,
    style: ReleaseCardViewStyle,
): String {
    // The when is exhaustive over the styles, so adding a style forces a case here.
    return when (style) {
        ReleaseCardViewStyle.FiveLineStyle,
        ReleaseCardViewStyle.FourLineNoPriceStyle,
        -> buildJoinedInfo(
            data.releaseStyle,
            data.releaseFormat,
            data.releaseTimeText,
            data.releaseRegion,
        )

        ReleaseCardViewStyle.FourLinePriceStyle,
        ReleaseCardViewStyle.ThreeLineRecommendStyle,
        -> buildJoinedInfo(
            data.releaseStyle,
            data.releaseFormat,
            data.releasePrice,
        )

        ReleaseCardViewStyle.ThreeLineStyleFormatStyle -> buildJoinedInfo(
            data.releaseStyle,
            data.releaseFormat,
        )

        ReleaseCardViewStyle.ThreeLineTimeRegionStyle -> buildJoinedInfo(
            data.releaseTimeText,
            data.releaseRegion,
        )

        ReleaseCardViewStyle.ThreeLineStyleRegionStyle -> buildJoinedInfo(
            data.releaseStyle,
            data.releaseRegion,
        )
    }
}

/**
 * An empty text or an empty keyword returns the text unstyled. Otherwise each match is colored,
 * for example "Blue Note" with "note" gives "Blue " plain and "Note" in the brand color.
 */
private fun getHighlightedText(text: String, keyword: String) = if (text.isEmpty() || keyword.isEmpty()) {
    androidx.compose.ui.text.AnnotatedString(text)
} else {
    // Matching is case-insensitive, but the appended pieces are cut from the original text, so its
    // casing is kept. Indices found in the lowercased copy are applied to text; the copy is
    // lowercased char by char, so it keeps every character's length.
    val sourceLower = text.map { it.lowercaseChar() }.joinToString("")
    val keywordLower = keyword.map { it.lowercaseChar() }.joinToString("")
    buildAnnotatedString {
        var startIndex = 0
        // The loop advances past each match, so matches never overlap. A non-empty keyword
        // guarantees progress. A match that ends at the end of the text exits the loop with
        // nothing left to append.
        while (startIndex < text.length) {
            val index = sourceLower.indexOf(keywordLower, startIndex)
            if (index == -1) {
                append(text.substring(startIndex))
                break
            }
            append(text.substring(startIndex, index))
            pushStyle(SpanStyle(color = ReleaseBrand))
            append(text.substring(index, index + keyword.length))
            pop()
            startIndex = index + keyword.length
        }
    }
}

/**
 * Maps each star state to its drawable, choosing the bg1 variant when useBg1Icon is set.
 */
private fun starRes(useBg1Icon: Boolean, state: StarResState): Int {
    return when (state) {
        StarResState.Empty -> if (useBg1Icon) {
            R.drawable.record_ui_ic_cd_star_res_bg1_empty
        } else {
            R.drawable.record_ui_ic_cd_star_empty
        }

        StarResState.Half -> if (useBg1Icon) {
            R.drawable.record_ui_ic_cd_star_res_bg1_half
        } else {
            R.drawable.record_ui_ic_cd_star_half
        }

        StarResState.Filled -> if (useBg1Icon) {
            R.drawable.record_ui_ic_cd_star_res_bg1_filled
        } else {
            R.drawable.record_ui_ic_cd_star_filled
        }
    }
}
