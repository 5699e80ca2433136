/*
 * Hides the bottom sheet, suspending until its hide animation ends.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import androidx.compose.material3.SheetState

/** 收起底部 Sheet */
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
internal suspend fun dismissSheet(sheetState: SheetState) {
    sheetState.hide()
}
