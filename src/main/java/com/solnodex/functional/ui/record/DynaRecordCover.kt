/*
 * Draws a record cover: a medium-specific decor image sits behind and to the right of a
 * left-aligned cover image, with an optional CD or tape mask, a rank badge and an archive-index
 * chip layered on top. The height `size` picks the decor, mask and placeholder variants, and tape
 * covers are narrowed by TAPE_COVER_RATIO. The cover loads through DynaImageContent, or through
 * DynaImageSubcomposeContent when a load-state callback is given, which maps library states to
 * DynaRecordCoverLoadState. recordArchiveLabel decides whether the chip appears.
 */
package com.solnodex.functional.ui.record

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.lib.image.compose.DynaImageContent
import com.solnodex.lib.image.compose.DynaImageSubcomposeContent
import com.solnodex.lib.image.model.LoadState

/**
 * The default box width is size times this ratio, so at 56.dp the box is about 69.15.dp wide and
 * the size-wide decor shows about 13.15.dp past the cover on the right.
 */
private const val RECORD_COVER_RATIO = 1.2348485f
/**
 * Tape covers are size times this wide, so at 56.dp they are about 40.7.dp. The same width is
 * reused for the cover, the mask and the rank badge so that they line up.
 */
private const val TAPE_COVER_RATIO = 0.72727275f

@Composable
fun DynaRecordCover(
    coverUrl: String?,
    isOffline: Boolean = false,
    cornerRadius: Dp = 2.dp,
    size: Dp = 56.dp,
    mediumType: Int = RecordMediumType.VINYL.value,
    showRank: Boolean = false,
    rank: Int = 0,
    alternate: Boolean = false,
    subFormatType: String? = null,
    archiveIndex: Int? = null,
    archiveCount: Int? = null,
    emphasized: Boolean = false,
    modifier: Modifier = Modifier,
    coverWidth: Dp = size * RECORD_COVER_RATIO,
    onLoadStateChange: ((DynaRecordCoverLoadState) -> Unit)? = null
) {
    // A null label means no archive chip is drawn further down.
    val archiveLabel = recordArchiveLabel(archiveIndex = archiveIndex, archiveCount = archiveCount)

    // Box children stack in declaration order, so the decor is lowest, the cover sits above it,
    // and the mask, rank badge and chip are drawn over the cover.
    Box(modifier = modifier.width(coverWidth).height(size), contentAlignment = Alignment.TopStart) {
        val medium = RecordMediumType.fromValue(mediumType)
        // The comparison is strict: exactly 60.dp still gets SMALL, and 61.dp gets BIG.
        val decorSize = if (size > 60.dp) RecordDecorSize.BIG else RecordDecorSize.SMALL
        // Three bands apply: 132.dp and up gives LARGE_132, 100.dp gives BIG, and 56.dp gives
        // SMALL.
        val maskSize = if (size >= 132.dp) RecordMaskSize.LARGE_132 else if (size > 60.dp) RecordMaskSize.BIG else RecordMaskSize.SMALL
        Image(
            painter = painterResource(RecordDecor.drawableRes(mediumType, subFormatType, decorSize, alternate)),
            contentDescription = null,
            modifier = Modifier.size(size).align(Alignment.CenterEnd)
        )

        // Tape ignores size and always uses TapeCustom. Other media go by size: 30.dp gives Small,
        // 56.dp gives Medium, and 65.dp or more gives Big.
        val defaultCoverHolderType = when (medium) {
            RecordMediumType.TAPE -> RecordUiImageHolderType.TapeCustom
            else -> if (size < 35.dp) RecordUiImageHolderType.Small else if (size < 65.dp) RecordUiImageHolderType.Medium else RecordUiImageHolderType.Big
        }
        val fallbackCoverPainter = painterResource(defaultCoverHolderType.placeholderRes)
        // When offline or when the URL is null or blank, the model is null, so no network URL is
        // handed to the image loader.
        val effectiveUrl = if (isOffline || coverUrl.isNullOrBlank()) null else coverUrl
        // The white fill is drawn under the clip, so transparent cover art shows white inside the
        // rounded corners.
        val coverModifier = Modifier.size(if (medium == RecordMediumType.TAPE) size * TAPE_COVER_RATIO else size, size).background(Color.White, RoundedCornerShape(cornerRadius)).clip(RoundedCornerShape(cornerRadius)).align(Alignment.CenterStart)
        // The subcompose variant is used only when a caller wants load-state callbacks; otherwise
        // the plain painter-based loader is enough.
        if (onLoadStateChange == null) {
            DynaImageContent(
                model = effectiveUrl,
                modifier = coverModifier,
                contentScale = ContentScale.Crop,
                placeholder = fallbackCoverPainter,
                error = fallbackCoverPainter
            )
        } else {
            DynaImageSubcomposeContent(
                model = effectiveUrl,
                modifier = coverModifier,
                contentScale = ContentScale.Crop,
                loadingContent = {
                    Image(painter = fallbackCoverPainter, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                },
                errorContent = {
                    Image(painter = fallbackCoverPainter, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                },
                onState = remember(onLoadStateChange) {
                    { state ->
                        onLoadStateChange(
                            when (state) {
                                // The library states are collapsed into the component's own three
                                // states, and success and error payloads are dropped.
                                LoadState.Loading -> DynaRecordCoverLoadState.Loading
                                is LoadState.Success -> DynaRecordCoverLoadState.Success
                                is LoadState.Error -> DynaRecordCoverLoadState.Error
                            }
                        )
                    }
                },
                configure = remember {
                    {
                        // Crossfade is turned off for the callback path.
                        crossfade(false)
                    }
                }
            )
        }

        // Only CD and tape get a mask overlay, sized exactly like the cover beneath it; every
        // other medium shows the bare cover.
        if (medium == RecordMediumType.CD || medium == RecordMediumType.TAPE) {
            Image(
                painter = painterResource(RecordMask.drawableRes(medium, maskSize, alternate)),
                contentDescription = null,
                modifier = Modifier.size(if (medium == RecordMediumType.TAPE) size * TAPE_COVER_RATIO else size, size).align(Alignment.CenterStart),
                contentScale = ContentScale.FillBounds
            )
        }

        // Ranks outside 1..3 draw nothing even when showRank is true, so RankIcon.fromRank is only
        // reached with 1, 2 or 3.
        if (showRank && rank in 1..3) {
            val rankIcon = RankIcon.fromRank(rank)
            val rankWidth = if (medium == RecordMediumType.TAPE) size * TAPE_COVER_RATIO else size
            // The badge is a fixed 43.dp tall strip at the bottom, and only its bottom corners are
            // rounded.
            Image(
                painter = painterResource(rankIcon.resId),
                contentDescription = null,
                modifier = Modifier.size(rankWidth, 43.dp).align(Alignment.BottomStart).clip(RoundedCornerShape(topStart = 0.dp, topEnd = 0.dp, bottomStart = 3.dp, bottomEnd = 3.dp)),
                contentScale = ContentScale.FillBounds
            )
        }

        if (archiveLabel != null) {
            // Emphasized covers inset the chip 4.dp from the bottom-start corner instead of 2.dp.
            val archivePadding = if (emphasized) 4.dp else 2.dp
            Box(modifier = Modifier.align(Alignment.BottomStart).padding(start = archivePadding, bottom = archivePadding), contentAlignment = Alignment.TopStart) {
                // The chip is a fixed 20 by 12.dp, so a label that does not fit is ellipsized on
                // one line.
                Box(modifier = Modifier.size(width = 20.dp, height = 12.dp).background(DynaColors.tertiary, RoundedCornerShape(2.dp)), contentAlignment = Alignment.Center) {
                    Text(
                        text = archiveLabel,
                        color = DynaColors.white95,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = TextStyle(fontSize = 9.sp, fontWeight = FontWeight.Normal, lineHeight = 12.sp)
                    )
                }
            }
        }
    }
}

// The index is only labelled when the record spans more than one archive.
fun recordArchiveLabel(archiveIndex: Int?, archiveCount: Int?): String? {
    // Index 2 with count 3 gives "2". A count of 1 or null gives null, and so does a null index
    // whatever the count.
    return archiveIndex?.takeIf { archiveCount != null && archiveCount > 1 }?.toString()
}
