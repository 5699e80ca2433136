/*
 * Waits 260 milliseconds, then asks the given requester to scroll its element into view.
 */
package com.solnodex.symphony.knowledge.records.storeowner.ui

import androidx.compose.foundation.relocation.BringIntoViewRequester
import kotlinx.coroutines.delay

internal suspend fun releaseEditItemPriceInputBringIntoView(bringIntoViewRequester: BringIntoViewRequester) {
    delay(260)
    bringIntoViewRequester.bringIntoView()
}
