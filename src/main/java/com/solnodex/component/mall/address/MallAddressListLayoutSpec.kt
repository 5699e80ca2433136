/*
 * Fixed dp sizes for address list rows, plus two helpers that scale with the detail text's line
 * count.
 */
package com.solnodex.component.mall.address

internal object MallAddressListLayoutSpec {
    const val HORIZONTAL_PADDING_DP = 20
    const val REGION_TOP_DP = 12
    const val CONTACT_TOP_DP = 60
    const val DETAIL_TOP_DP = 32
    const val CONTACT_GAP_DP = 4
    const val TERMINAL_FOOTER_HEIGHT_DP = 40
    const val EMPTY_ICON_SIZE_DP = 100
    const val SINGLE_LINE_ROW_HEIGHT_DP = 96
    const val CONTENT_BOTTOM_PADDING_DP = 12
    const val DIVIDER_HEIGHT_DP = 1
    const val ACTION_SLOT_SIZE_DP = 24
    const val REMOVE_ICON_SIZE_DP = 18
    const val TEXT_VERTICAL_GAP_DP = 4
    private const val VALUE_LINE_HEIGHT_DP = 24
    private const val ACTION_LINE_OFFSET_DP = 12
    const val MANAGE_CONTENT_START_DP = 36
    const val ACTION_TEXT_END_PADDING_DP = 36

    /**
     * Each detail line past the first moves the action down 12 dp, and counts below 1 act as 1, so
     * 3 lines give 32 + 2*12 = 56.
     */
    fun detailActionTopDp(detailLineCount: Int): Int =
        DETAIL_TOP_DP + (detailLineCount.coerceAtLeast(1) - 1) * ACTION_LINE_OFFSET_DP

    /**
     * Each extra line adds 24 dp, so 3 lines give 96 + 2*24 = 144.
     */
    fun rowHeightDp(detailLineCount: Int): Int =
        SINGLE_LINE_ROW_HEIGHT_DP + (detailLineCount.coerceAtLeast(1) - 1) * VALUE_LINE_HEIGHT_DP
}
