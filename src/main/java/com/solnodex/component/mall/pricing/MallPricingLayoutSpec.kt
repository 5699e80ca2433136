/*
 * Fixed layout sizes for the pricing dialog, sheets, inputs, gaps and icons, stored as plain
 * integers in dp. Callers must convert them to Dp themselves.
 */
package com.solnodex.component.mall.pricing

internal object MallPricingLayoutSpec {
    const val DIALOG_WIDTH_DP = 362
    const val EMPTY_DIALOG_HEIGHT_DP = 200
    /**
     * The filled dialog is 24 taller than the empty one at 200.
     */
    const val FILLED_DIALOG_HEIGHT_DP = 224
    const val SERVICE_SHEET_HEIGHT_DP = 412
    const val SHIPPING_SHEET_HEIGHT_DP = 356
    /**
     * This is 40 taller than the plain shipping sheet's 356.
     */
    const val SHIPPING_FIXED_SHEET_HEIGHT_DP = 396
    const val SHIPPING_OPTION_HEIGHT_DP = 48
    const val FIXED_INPUT_WIDTH_DP = 286
    const val CONTENT_PADDING_DP = 20
    const val INPUT_HEIGHT_DP = 40
    const val INPUT_HORIZONTAL_PADDING_DP = 12
    const val SHEET_HORIZONTAL_PADDING_DP = 20
    const val SHEET_BOTTOM_PADDING_DP = 40
    const val SHEET_TITLE_HEIGHT_DP = 48
    const val SHEET_HANDLE_HEIGHT_DP = 28
    /**
     * The handle bar is 60 wide and 4 tall inside a 28-tall handle area.
     */
    const val SHEET_HANDLE_WIDTH_DP = 60
    const val SHEET_HANDLE_BAR_HEIGHT_DP = 4
    const val SUMMARY_ROW_HEIGHT_DP = 16
    const val RADIO_SIZE_DP = 18
    const val TITLE_INPUT_GAP_DP = 12
    const val SUMMARY_ACTION_GAP_DP = 20
    const val SUMMARY_ROW_GAP_DP = 8
    const val INPUT_SUMMARY_GAP_DP = 8
    const val ACTION_GAP_DP = 12
    const val CORNER_RADIUS_DP = 8
    const val INPUT_RADIUS_DP = 4
    const val INFO_ICON_SIZE_DP = 16
    /**
     * Space kept between the dialog and the screen edges.
     */
    const val DIALOG_SCREEN_INSET_DP = 20
}
