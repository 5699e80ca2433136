/*
 * Describes what an async image shows in place of its loaded content, one sealed subtype per look.
 * Each subtype may supply a placeholder painter and a background color. needsComposableHolder is
 * true exactly for the two subtypes that override HolderContent, CenterFixed and Custom, which
 * draw a whole holder box themselves. All other subtypes leave HolderContent empty and provide
 * only the painter and color pair.
 */
package com.solnodex.symphony.compose.utils

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.solnodex.common.base.theme.DynaColor
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.symphony.R

sealed class DynaAsyncImageHolderType {

    /**
     * Stays false unless a subtype also overrides HolderContent, so the flag and the content
     * remain in step.
     */
    open val needsComposableHolder: Boolean = false

    /**
     * A null result means no placeholder image; None and XSmall keep this default.
     */
    @Composable
    open fun placeholderPainter(): Painter? = null

    /**
     * Every subtype except None overrides this, so None is the only subtype that returns null.
     */
    @Composable
    open fun backgroundColor(): Color? = null

    /**
     * Empty by default, so calling it on a subtype whose flag is false draws nothing.
     */
    @Composable
    open fun HolderContent() { /* no-op */
    }

    /**
     * Big, Medium and Small differ only in which size variant of the logo drawable they load.
     */
    data object Big : DynaAsyncImageHolderType() {
        @Composable
        override fun placeholderPainter(): Painter {
            return painterResource(R.drawable.ic_image_record_cover_placeholder_logo_big)
        }

        @Composable
        override fun backgroundColor(): Color {
            return DynaColors.frame
        }
    }

    data object Medium : DynaAsyncImageHolderType() {
        @Composable
        override fun placeholderPainter(): Painter {
            return painterResource(R.drawable.ic_image_record_cover_placeholder_logo_medium)
        }

        @Composable
        override fun backgroundColor(): Color {
            return DynaColors.frame
        }
    }

    data object Small : DynaAsyncImageHolderType() {
        @Composable
        override fun placeholderPainter(): Painter {
            return painterResource(R.drawable.ic_image_record_cover_placeholder_logo_small)
        }

        @Composable
        override fun backgroundColor(): Color {
            return DynaColors.frame
        }
    }

    /**
     * Gives a background color but no placeholder painter.
     */
    data object XSmall : DynaAsyncImageHolderType() {
        @Composable
        override fun backgroundColor(): Color {
            return DynaColor.colorF4F5F7
        }
    }

    /**
     * Keeps every default: no painter, a null color, empty holder content and the flag false.
     */
    data object None : DynaAsyncImageHolderType()

    /**
     * Reuses the big logo but on a white background instead of the frame color.
     */
    data object TapeCustom : DynaAsyncImageHolderType() {
        @Composable
        override fun placeholderPainter(): Painter {
            return painterResource(R.drawable.ic_image_record_cover_placeholder_logo_big)
        }

        @Composable
        override fun backgroundColor(): Color {
            return DynaColor.white
        }
    }

    /**
     * The paddings shrink the area in which the logo is centered, so unequal values shift it; with
     * topPadding 20.dp and bottomPadding 0.dp the logo moves 10.dp down.
     */
    data class CenterFixed(
        val topPadding: Dp = 0.dp,
        val bottomPadding: Dp = 0.dp,
        val startPadding: Dp = 0.dp,
        val endPadding: Dp = 0.dp
    ) : DynaAsyncImageHolderType() {
        override val needsComposableHolder = true

        @Composable
        override fun backgroundColor(): Color {
            return DynaColors.frame
        }

        @Composable
        override fun HolderContent() {
            // Background comes before padding in the chain, so the frame color also fills the
            // padded margin.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(DynaColors.frame)
                    .padding(
                        start = startPadding,
                        top = topPadding,
                        end = endPadding,
                        bottom = bottomPadding
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                // align(Center) overrides the Box's TopStart alignment for this child. Clipping
                // after size(56.dp) rounds the image's corners with a 12.dp radius.
                Image(
                    painterResource(R.drawable.ic_image_record_cover_placeholder_logo_medium),
                    contentDescription = null,
                    modifier = Modifier
                        .size(56.dp)
                        .align(Alignment.Center)
                        .clip(RoundedCornerShape(12.dp))
                )
            }
        }
    }

    /**
     * width and height size the logo image, not the holder, which fills its parent.
     */
    data class Custom(
        val width: Dp,
        val height: Dp,
        val background: Color = DynaColor.colorF4F5F7,
        val placeholderTint: Color? = null,
        val modifier: Modifier = Modifier
    ) : DynaAsyncImageHolderType() {

        override val needsComposableHolder = true

        @Composable
        override fun HolderContent() {
            // With a null tint no color filter is applied, and the logo keeps its own colors.
            val tint = placeholderTint?.let { ColorFilter.tint(it) }

            // The caller's modifier comes after fillMaxSize and background, so any padding it adds
            // falls inside the painted area.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(background)
                    .then(modifier),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_image_placeholder_dyna_logo_big),
                    contentDescription = null,
                    modifier = Modifier.size(width, height),
                    colorFilter = tint
                )
            }
        }

        /**
         * Returns the same color that HolderContent paints, so both paths show one background.
         */
        @Composable
        override fun backgroundColor(): Color {
            return background
        }
    }
}
