/*
 * Holds the app's fixed color palette as shared Compose Color constants. Opaque base colors come
 * from 0xAARRGGBB literals, and translucent variants are derived from them with copy(alpha = ...),
 * which keeps the red, green and blue channels and replaces only alpha. Some entries alias or
 * repeat another entry's value, so they compare equal.
 */
package com.solnodex.symphony.base.theme

import androidx.compose.ui.graphics.Color

object DynaColor {

    // region Custom Color Def
    val white = Color.White
    /**
     * Because copy replaces only alpha, this is white at 95% opacity; the 60% variant below is
     * built the same way.
     */
    val whiteAlpha95 = white.copy(alpha = 0.95f)
    val whiteAlpha60 = white.copy(alpha = 0.6f)

    val black = Color.Black
    val blackAlpha50 = black.copy(alpha = 0.5f)
    /**
     * The divider is black at 5% opacity, so it tints whatever lies beneath it instead of painting
     * a solid gray.
     */
    val designColorDivider = black.copy(alpha = 0.05f)

    val transparent = Color.Transparent
    // endregion

    // region Design System Color
    val designColorA1 = Color(0xFF111111)
    val designColorA1Alpha30 = designColorA1.copy(alpha = 0.3f)
    val designColorA1Alpha50 = designColorA1.copy(alpha = 0.5f)
    val designColorA1Alpha60 = designColorA1.copy(alpha = 0.6f)
    val designColorA1Alpha80 = designColorA1.copy(alpha = 0.8f)

    val designColorA2 = Color(0xFF222222)
    val designColorA3 = Color(0xFF333333)
    val designColorA3Alpha60 = designColorA3.copy(alpha = 0.6f)
    val designColorA4 = Color(0xFF444444)
    val designColorA5 = Color(0xFF555555)
    val designColorA6 = Color(0xFF666666)
    val designColorA7 = Color(0xFF777777)
    val designColorA8 = Color(0xFF888888)
    val designColorA9 = Color(0xFF999999)
    /**
     * Written as a packed literal instead of copy: the leading byte 0x4D is 77/255, about 0.30
     * alpha over 0x999999.
     */
    val designColorA9Alpha30 = Color(0x4D999999)
    val designColorRed = Color(0xFFCF022D)
    val designColorRedLight = Color(0xFFFF3D46)
    val designColorGold = Color(0xFFB17244)


    val color9C6D39 = Color(0xFF9C6D39)
    val colorF7AB59 = Color(0xFFf7ab59)
    val colorF7E8D7 = Color(0xfff7e8d7)
    val colorA76118 = Color(0xFFA76118)

    val colorE8F0F7 = Color(0xFFE8F0F7)
    val color4D617C = Color(0xFF4D617C)

    val color1A1A1A = Color(0xFF1A1A1A)
    val color3F3F3F = Color(0xFF3F3F3F)
    val color979797 = Color(0xFF979797)
    val colorB3B3B3 = Color(0xFFB3B3B3)
    val colorEDEEF0 = Color(0xFFEDEEF0)
    val colorF4F5F7 = Color(0xFFF4F5F7)
    val colorF2F2F2 = Color(0xffF2F2F2)
    val colorF7F7F7 = Color(0xfff7f7f7)
    /**
     * Alias of colorF7F7F7, so both names hold the same value.
     */
    val designColorBg = colorF7F7F7
    val designColorPressed = Color(0xFFEDEDED)
    val colorB4B5B8 = Color(0xFFB4B5B8)
    val colorF0F0F0 = Color(0xFFF0F0F0)
    /**
     * Same ARGB value as designColorRed.
     */
    val colorCF022D = Color(0xFFCF022D)
    val colorEBEBEB = Color(0xFFebebeb)
    val color8D8D8D = Color(0xFF8d8d8d)
    val color989898 = Color(0xFF989898)
    // endregion

}
