/*
 * Pairs each cover placeholder variant with its logo drawable: three sizes plus a separate tape
 * placeholder.
 */
package com.solnodex.functional.ui.record

internal enum class RecordUiImageHolderType(
    val placeholderRes: Int
) {
    Big(R.drawable.record_ui_ic_image_record_cover_placeholder_logo_big),
    Medium(R.drawable.record_ui_ic_image_record_cover_placeholder_logo_medium),
    Small(R.drawable.record_ui_ic_image_record_cover_placeholder_logo_small),
    TapeCustom(R.drawable.record_ui_ic_image_record_cover_tape_placeholder_logo)
}
