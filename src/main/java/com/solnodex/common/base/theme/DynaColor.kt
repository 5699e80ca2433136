/*
 * Holds the app's fixed Compose colour palette as one object of constants. Opaque colours are
 * written as 0xAARRGGBB literals with an FF alpha byte. Translucent variants are derived from a
 * base colour with copy(alpha = …), which keeps the RGB and replaces only the alpha. A few entries
 * are aliases of others, so changing the base changes the alias too. Names such as color9C6D39
 * spell out their RGB value, so the name and the literal must be kept in step when either is
 * edited.
 */
package com.solnodex.common.base.theme

import androidx.compose.ui.graphics.Color

object DynaColor {
    val white = Color(0xFFFFFFFF)
    val whiteAlpha95 = white.copy(alpha = 0.95f)
    val whiteAlpha60 = white.copy(alpha = 0.6f)
    val whiteAlpha50 = white.copy(alpha = 0.5f)

    val black = Color(0xFF000000)
    val blackAlpha50 = black.copy(alpha = 0.5f)
    val blackAlpha60 = black.copy(alpha = 0.6f)
    /**
     * The single positional argument to copy is alpha, giving black at 5% opacity.
     */
    val designColorDivider = black.copy(0.05f)

    /**
     * Alpha byte 00, so fully transparent regardless of the RGB bytes.
     */
    val transparent = Color(0x00000000)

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
     * Uses a literal alpha byte instead of copy: 0x4D is 77, and 77/255 is about 0.30.
     */
    val designColorA9Alpha30 = Color(0x4D999999)

    val designColorRed = Color(0xFFCF022D)
    val designColorRedLight = Color(0xFFFF3D46)
    val designColorGold = Color(0xFFB17244)
    val color9C6D39 = Color(0xFF9C6D39)
    val colorF7AB59 = Color(0xFFF7AB59)
    val colorF7E8D7 = Color(0xFFF7E8D7)
    val colorA76118 = Color(0xFFA76118)

    val colorE8F0F7 = Color(0xFFE8F0F7)
    val color4D617C = Color(0xFF4D617C)
    val color1A1A1A = Color(0xFF1A1A1A)
    val color3F3F3F = Color(0xFF3F3F3F)
    val color979797 = Color(0xFF979797)
    val colorB3B3B3 = Color(0xFFB3B3B3)

    val colorEDEEF0 = Color(0xFFEDEEF0)
    val colorF4F5F7 = Color(0xFFF4F5F7)
    val colorF2F2F2 = Color(0xFFF2F2F2)
    val colorF2F4F7 = Color(0xFFF2F4F7)
    val colorF7F7F7 = Color(0xFFF7F7F7)
    val colorF7F8FA = Color(0xFFF7F8FA)

    /**
     * Alias: it refers to the same value as colorF7F7F7.
     */
    val designColorBg = colorF7F7F7
    val designColorPressed = Color(0xFFEDEDED)

    val colorB4B5B8 = Color(0xFFB4B5B8)
    val colorF0F0F0 = Color(0xFFF0F0F0)
    /**
     * Same ARGB value as designColorRed, so the two compare equal.
     */
    val colorCF022D = Color(0xFFCF022D)
    val colorEBEBEB = Color(0xFFEBEBEB)
    val color8D8D8D = Color(0xFF8D8D8D)
    val color989898 = Color(0xFF989898)
    val colorE65245 = Color(0xFFE65245)
    val color334D80 = Color(0xFF334D80)
    val color01050D = Color(0xFF01050D)

    val colorFFFAFA = Color(0xFFFFFAFA)
    val color717680 = Color(0xFF717680)
}
