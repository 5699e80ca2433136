/*
 * Picks the overlay mask drawable for a record. Tape has its own masks, while CD, vinyl and any
 * other type share the CD masks. mainFeedMode takes precedence over size. LARGE_132 has its own
 * mask only for non-tape types; for tape it falls through to the big mask.
 */
package com.solnodex.functional.ui.record

object RecordMask {

    fun drawableRes(
        mediumType: RecordMediumType,
        size: RecordMaskSize,
        mainFeedMode: Boolean = false,
    ): Int = when (mediumType) {
        RecordMediumType.TAPE -> when {
            mainFeedMode -> R.drawable.record_ui_ic_record_tape_decor_mask_main_feed
            size == RecordMaskSize.SMALL -> R.drawable.record_ui_ic_record_tape_decor_mask_small
            else -> R.drawable.record_ui_ic_record_tape_decor_mask_big
        }

        else -> when {
            mainFeedMode -> R.drawable.record_ui_ic_record_cd_decor_mask_main_feed
            size == RecordMaskSize.LARGE_132 -> R.drawable.record_ui_ic_record_cd_decor_mask_132
            size == RecordMaskSize.BIG -> R.drawable.record_ui_ic_record_cd_decor_mask_big
            else -> R.drawable.record_ui_ic_record_cd_decor_mask_small
        }
    }
}
