package com.solnodex.symphony.mine.mine.recordwall

/**
 * Dismisses the sheet, allowing state loss.
 */
internal class RecordWallSheetDismissAction(
    private val sheet: RecordWallStickerBottomSheet,
) : () -> Unit {
    /**
     * Allowing state loss avoids an exception after state is saved, but the dismissal may be lost
     * on restore.
     */
    override fun invoke() {
        sheet.dismissAllowingStateLoss()
    }
}
