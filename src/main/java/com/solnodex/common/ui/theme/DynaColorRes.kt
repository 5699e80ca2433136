package com.solnodex.common.ui.theme

import com.solnodex.common.ui.R

/**
 * UI color definitions for DynaTheme
 */
object DynaColorRes {

    // ===== Background Colors =====
    /** Primary background - 0xFFFFFFFF (white) */
    val surfaceBg = R.color.dyna_surface_bg

    /** Secondary background - 0xFFF2F4F7 (light gray) */
    val surfaceBg1 = R.color.dyna_surface_bg1

    /** Card/container background - 0xFFF2F4F7 */
    val container = R.color.dyna_container

    /** Elevated container - 0xFFFFFFFF */
    val containerDim = R.color.dyna_container_dim

    /** Weak emphasis container - 0x1F7B859A */
    val containerDim1 = R.color.dyna_container_dim1

    /** Border - 0x1F717680 */
    val frame = R.color.dyna_frame

    /** Emphasized border - 0x99FFFFFF */
    val frameDim = R.color.dyna_frame_dim

    // ===== Theme Colors =====
    /** Primary theme color - 0xFF000000 (black) */
    val primary = R.color.dyna_primary

    /** Text/icons on primary - 0xFFFFFFFF */
    val onPrimary = R.color.dyna_on_primary

    /** Secondary theme color - 0xBF01050D */
    val secondary = R.color.dyna_secondary

    /** Text/icons on secondary - 0xFFFFFFFF */
    val onSecondary = R.color.dyna_on_secondary

    // ===== Caption Colors =====
    /** Tertiary caption color - 0x8001050D */
    val tertiary = R.color.dyna_tertiary

    /** Quaternary caption color - 0x5901050D */
    val quaternary = R.color.dyna_quaternary

    /** Outline/separator - 0x1401050D */
    val outline = R.color.dyna_outline

    // ===== Brand Colors =====
    /** Brand main color - 0xFFE65245 */
    val brand1 = R.color.dyna_brand1

    /** Brand secondary color - 0xFF334D80 */
    val brand2 = R.color.dyna_brand2

    // ===== Status Colors =====
    /** Error/warning color - 0xFFF4012C */
    val error = R.color.dyna_error

    // ===== Fixed Colors =====
    /** Pure black - 0xFF000000, independent of theme */
    val black = R.color.dyna_black

    /** 95% white - 0xF2FFFFFF */
    val white95 = R.color.dyna_white95

    /** 70% white - 0xB2FFFFFF */
    val white70 = R.color.dyna_white70

    /** 50% white - 0x80FFFFFF */
    val white50 = R.color.dyna_white50

    /** 30% white - 0x4DFFFFFF */
    val white30 = R.color.dyna_white30

    /** 10% white - 0x1AFFFFFF */
    val white10 = R.color.dyna_white10

    /** Pure white - 0xFFFFFFFF, independent of theme */
    val white = R.color.dyna_white

    /** Transparent - constant */
    val transparent = R.color.dyna_transparent
}
