/*
 * Card geometry in dp, with fixed sizes for the statistics block, grid slots and list rows. The
 * records top depends on layout and on whether statistics show, and the records height depends on
 * the record count. The footer follows after a gap, and motionFrame blends the two statistics
 * states by a progress value.
 */
package com.solnodex.symphony.knowledge.records.collection.share

object RecordCollectionShareLayoutContract {
    const val STATISTICS_LEFT_DP = 32
    const val STATISTICS_TOP_DP = 158
    const val STATISTICS_WIDTH_DP = 338
    const val STATISTICS_HEIGHT_DP = 64

    private const val GRID_RECORDS_TOP_NO_STATS_DP = 158
    private const val GRID_RECORDS_TOP_WITH_STATS_DP = 250
    private const val LIST_RECORDS_TOP_NO_STATS_DP = 158
    private const val LIST_RECORDS_TOP_WITH_STATS_DP = 238
    private const val GRID_FOOTER_GAP_DP = 28
    private const val LIST_FOOTER_GAP_NO_STATS_DP = 16
    private const val LIST_FOOTER_GAP_WITH_STATS_DP = 8
    const val FOOTER_HEIGHT_DP = 16
    const val FOOTER_BOTTOM_DP = 20

    const val LIST_ITEM_HEIGHT_DP = 102
    /**
     * Negative spacing makes neighbouring list rows overlap by 4 dp, so each row advances 98 dp.
     */
    const val LIST_LINE_SPACING_DP = -4
    const val LIST_ROW_WIDTH_DP = 378
    const val LIST_MEDIA_TEXT_GAP_DP = 12
    const val LIST_DETAIL_GAP_DP = 2
    const val LIST_METADATA_FIELD_GAP_DP = 8
    const val LIST_TITLE_LINE_HEIGHT_DP = 24
    const val LIST_DETAIL_LINE_HEIGHT_DP = 16

    const val GRID_COVER_SIZE_DP = 116
    const val GRID_ITEM_HEIGHT_DP = 116
    const val GRID_LINE_SPACING_DP = 32
    const val GRID_TOTAL_WIDTH_DP = 356
    const val GRID_HORIZONTAL_GAP_DP = 12
    const val GRID_VERTICAL_GAP_DP = 8
    const val GRID_CONTENT_INSET_DP = 12
    const val GRID_SLOT_WIDTH_DP = 172
    /**
     * Slot height is 116 + 2 * 12 = 140 dp, the horizontal pitch is 172 + 12 = 184 dp and the
     * vertical pitch is 140 + 8 = 148 dp.
     */
    const val GRID_SLOT_HEIGHT_DP = GRID_ITEM_HEIGHT_DP + GRID_CONTENT_INSET_DP * 2
    const val GRID_HORIZONTAL_PITCH_DP = GRID_SLOT_WIDTH_DP + GRID_HORIZONTAL_GAP_DP
    const val GRID_VERTICAL_PITCH_DP = GRID_SLOT_HEIGHT_DP + GRID_VERTICAL_GAP_DP
    const val GRID_OUTER_LEFT_DP = 20
    const val GRID_COMPOSITION_WIDTH_DP = 148
    const val GRID_COMPOSITION_HEIGHT_DP = 116
    const val GRID_DECOR_OFFSET_DP = 32
    const val GRID_SHADOW_WIDTH_DP = 184
    const val GRID_SHADOW_HEIGHT_DP = 58
    const val GRID_SHADOW_LEFT_DP = -16
    const val GRID_SHADOW_BOTTOM_DP = 12

    const val LIST_COVER_SIZE_DP = 56
    const val LIST_COMPOSITION_WIDTH_DP = 68
    const val LIST_MEDIA_WRAPPER_WIDTH_DP = 68
    const val LIST_MEDIA_WRAPPER_HEIGHT_DP = 64
    const val LIST_MEDIA_VERTICAL_INSET_DP = 4
    const val LIST_DECOR_OFFSET_DP = 12
    const val LIST_LEFT_DP = 12
    const val LIST_HORIZONTAL_PADDING_DP = 20
    const val LIST_TEXT_LEFT_DP = 112
    const val LIST_TEXT_FRAME_WIDTH_DP = 258
    const val LIST_TEXT_FRAME_HEIGHT_DP = 78
    const val LIST_VERTICAL_PADDING_DP = 12

    /**
     * Statistics push the records down by 92 dp in grid and 80 dp in list, and without them both
     * layouts start at 158.
     */
    fun recordsTop(layout: RecordCollectionShareLayout, showStatistics: Boolean): Int = when (layout) {
        RecordCollectionShareLayout.GRID -> when (showStatistics) {
            true -> GRID_RECORDS_TOP_WITH_STATS_DP
            false -> GRID_RECORDS_TOP_NO_STATS_DP
        }
        RecordCollectionShareLayout.LIST -> when (showStatistics) {
            true -> LIST_RECORDS_TOP_WITH_STATS_DP
            false -> LIST_RECORDS_TOP_NO_STATS_DP
        }
    }

    /**
     * List covers sit 16 dp below the records top, while grid covers start at it.
     */
    fun firstCoverTop(layout: RecordCollectionShareLayout, showStatistics: Boolean): Int = recordsTop(layout, showStatistics) +
        when (layout) {
            RecordCollectionShareLayout.GRID -> 0
            RecordCollectionShareLayout.LIST -> 16
        }

    /**
     * Grid keeps one gap whatever the statistics, while list shrinks its gap from 16 to 8 dp when
     * statistics show.
     */
    fun footerGap(layout: RecordCollectionShareLayout, showStatistics: Boolean): Int = when (layout) {
        RecordCollectionShareLayout.GRID -> GRID_FOOTER_GAP_DP
        RecordCollectionShareLayout.LIST -> when (showStatistics) {
            true -> LIST_FOOTER_GAP_WITH_STATS_DP
            false -> LIST_FOOTER_GAP_NO_STATS_DP
        }
    }

    /**
     * For example, 3 grid records with statistics give 250 + 264 + 28 = 542 dp.
     */
    fun footerTop(
        recordCount: Int,
        layout: RecordCollectionShareLayout,
        showStatistics: Boolean,
    ): Int = recordsTop(layout, showStatistics) + recordsHeight(recordCount, layout) + footerGap(layout, showStatistics)

    /**
     * Counts are clamped, so zero or negative counts still reserve one row, grid stops at 8 covers
     * and list stops at 6 items.
     */
    fun recordsHeight(recordCount: Int, layout: RecordCollectionShareLayout): Int {
        return when (layout) {
            RecordCollectionShareLayout.GRID -> {
                val covers = recordCount.coerceIn(1, 8)
                // Two covers fit per row, rounding up, so 5 covers give 3 rows.
                val rows = (covers + 1) / 2
                rows * GRID_ITEM_HEIGHT_DP + (rows - 1) * GRID_LINE_SPACING_DP
            }
            RecordCollectionShareLayout.LIST -> {
                val items = recordCount.coerceIn(1, 6)
                // For example, 6 items give 6 * 102 + 5 * -4 = 592 dp.
                items * LIST_ITEM_HEIGHT_DP + (items - 1) * LIST_LINE_SPACING_DP
            }
        }
    }

    /**
     * Grid pitch is 148 dp and list pitch is 102 - 4 = 98 dp.
     */
    fun recordPitch(layout: RecordCollectionShareLayout): Int = when (layout) {
        RecordCollectionShareLayout.GRID -> GRID_VERTICAL_PITCH_DP
        RecordCollectionShareLayout.LIST -> LIST_ITEM_HEIGHT_DP + LIST_LINE_SPACING_DP
    }

    /**
     * This is the extra offset that statistics add, 92 dp for grid and 80 for list.
     */
    fun recordTopDelta(layout: RecordCollectionShareLayout): Int = recordsTop(layout, true) - recordsTop(layout, false)

    /** Linearly interpolates records top and footer gap between the hidden and shown statistics layouts. */
    fun motionFrame(
        recordCount: Int,
        layout: RecordCollectionShareLayout,
        statisticsProgress: Float,
    ): RecordCollectionShareMotionFrame {
        // Out-of-range progress is clamped, so 0 gives the hidden-statistics layout and 1 gives
        // the shown one.
        val progress = statisticsProgress.coerceIn(0f, 1f)
        // For example, list at 0.5 gives 158 + 80 * 0.5 = 198 dp.
        val recordsTop = recordsTop(layout, false) + recordTopDelta(layout) * progress
        // List gap at 0.5 is 16 + (8 - 16) * 0.5 = 12, while grid stays at 28.
        val footerGap = interpolate(footerGap(layout, false), footerGap(layout, true), progress)
        // Records height needs no blending because it depends only on count and layout.
        val footerTop = recordsTop + recordsHeight(recordCount, layout) + footerGap
        // Statistics fade with the same progress, and card height adds the footer height and
        // bottom margin, 36 dp in all.
        return RecordCollectionShareMotionFrame(
            statisticsAlpha = progress,
            recordsTopDp = recordsTop,
            footerGapDp = footerGap,
            footerTopDp = footerTop,
            cardHeightDp = footerTop + FOOTER_HEIGHT_DP + FOOTER_BOTTOM_DP,
        )
    }

    private fun interpolate(start: Int, end: Int, progress: Float): Float = start + (end - start) * progress
}
