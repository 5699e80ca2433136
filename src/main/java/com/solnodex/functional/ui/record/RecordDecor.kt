/*
 * Chooses the decoration drawable for a record from its medium type, its size and whether it is
 * shown in the main feed. drawableRes branches on the integer medium code. Vinyl first tries a
 * drawable specific to its sub-format, and every other path goes through standardDecorRes, which
 * picks a placeholder for each medium.
 */
package com.solnodex.functional.ui.record

object RecordDecor {

    /**
     * mediumType is a raw RecordMediumType value; an unknown code, such as 0 or 4, gets the vinyl
     * placeholder but skips the sub-format lookup.
     */
    fun drawableRes(
        mediumType: Int,
        subFormatType: String?,
        size: RecordDecorSize,
        mainFeedMode: Boolean = false,
    ): Int = when (mediumType) {
        RecordMediumType.CD.value -> standardDecorRes(
            mediumType = RecordMediumType.CD,
            size = size,
            mainFeedMode = mainFeedMode,
        )

        RecordMediumType.TAPE.value -> standardDecorRes(
            mediumType = RecordMediumType.TAPE,
            size = size,
            mainFeedMode = mainFeedMode,
        )

        RecordMediumType.VINYL.value -> vinylDecorRes(
            subFormatType = subFormatType,
            size = size,
            mainFeedMode = mainFeedMode,
        )

        else -> standardDecorRes(
            mediumType = RecordMediumType.VINYL,
            size = size,
            mainFeedMode = mainFeedMode,
        )
    }

    /**
     * The when covers exactly the three enum entries, so adding a medium type stops this compiling
     * until a branch exists.
     */
    private fun standardDecorRes(
        mediumType: RecordMediumType,
        size: RecordDecorSize,
        mainFeedMode: Boolean,
    ): Int = when (mediumType) {
        // mainFeedMode is checked before size, so a BIG CD in the main feed still gets the
        // main-feed placeholder.
        RecordMediumType.CD -> when {
            mainFeedMode -> R.drawable.record_ui_ic_record_cd_decor_placeholder_main_feed
            size == RecordDecorSize.BIG -> R.drawable.record_ui_ic_record_cd_decor_placeholder_big
            else -> R.drawable.record_ui_ic_record_cd_decor_placeholder_small
        }

        RecordMediumType.TAPE -> when {
            mainFeedMode -> R.drawable.record_ui_ic_record_tape_decor_placeholder_main_feed
            size == RecordDecorSize.BIG -> R.drawable.record_ui_ic_record_tape_decor_placeholder_big
            else -> R.drawable.record_ui_ic_record_tape_decor_placeholder_small
        }

        RecordMediumType.VINYL -> when {
            mainFeedMode -> R.drawable.record_ui_ic_record_vinyl_decor_placeholder_main_feed
            size == RecordDecorSize.BIG -> R.drawable.record_ui_ic_record_vinyl_decor_placeholder_big
            else -> R.drawable.record_ui_ic_record_vinyl_decor_placeholder_small
        }
    }

    /**
     * Only the exact strings listed get a dedicated drawable, and those ignore size and
     * mainFeedMode; null or any other string falls back to the generic vinyl placeholder.
     */
    private fun vinylDecorRes(
        subFormatType: String?,
        size: RecordDecorSize,
        mainFeedMode: Boolean,
    ): Int = when (subFormatType) {
        "20001" -> R.drawable.record_ui_ic_record_vinyl_sub_format_20001
        "20002" -> R.drawable.record_ui_ic_record_vinyl_sub_format_20002
        "20003" -> R.drawable.record_ui_ic_record_vinyl_sub_format_20003
        "20004" -> R.drawable.record_ui_ic_record_vinyl_sub_format_20004
        "20005" -> R.drawable.record_ui_ic_record_vinyl_sub_format_20005
        "20006" -> R.drawable.record_ui_ic_record_vinyl_sub_format_20006
        "20007" -> R.drawable.record_ui_ic_record_vinyl_sub_format_20007
        "20008" -> R.drawable.record_ui_ic_record_vinyl_sub_format_20008
        "20009" -> R.drawable.record_ui_ic_record_vinyl_sub_format_20009
        "20010" -> R.drawable.record_ui_ic_record_vinyl_sub_format_20010
        "20011" -> R.drawable.record_ui_ic_record_vinyl_sub_format_20011
        else -> standardDecorRes(
            mediumType = RecordMediumType.VINYL,
            size = size,
            mainFeedMode = mainFeedMode,
        )
    }
}
