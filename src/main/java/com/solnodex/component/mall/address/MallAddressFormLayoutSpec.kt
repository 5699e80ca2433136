/*
 * Holds fixed dp sizes and input length limits for the address form, plus a helper that derives a
 * row's height from its number of value lines.
 */
package com.solnodex.component.mall.address

internal object MallAddressFormLayoutSpec {
    const val HORIZONTAL_PADDING_DP = 20
    const val CONTENT_TOP_PADDING_DP = 8
    const val ROW_VERTICAL_PADDING_DP = 12
    const val LABEL_LINE_HEIGHT_DP = 24
    const val LABEL_VALUE_GAP_DP = 2
    const val VALUE_LINE_HEIGHT_DP = 24
    const val REGION_EMPTY_ROW_HEIGHT_DP = 48
    const val DIVIDER_HEIGHT_DP = 1
    const val BOTTOM_ACTION_TOP_PADDING_DP = 20
    const val BOTTOM_ACTION_BOTTOM_PADDING_DP = 40

    const val NORMAL_VALUE_MAX_LINES = 1
    const val CONTACT_NAME_MAX_LENGTH = 10
    const val MOBILE_MAX_LENGTH = 11
    const val ADDRESS_MAX_LENGTH = 50

    /**
     * Adds both vertical paddings, the label line, the gap and each value line; for one value line
     * that is 12*2+24+2+24 = 74 dp.
     */
    fun rowHeightDp(valueLines: Int): Int {
        return ROW_VERTICAL_PADDING_DP * 2 +
            LABEL_LINE_HEIGHT_DP +
            LABEL_VALUE_GAP_DP +
            valueLines * VALUE_LINE_HEIGHT_DP
    }
}
