/*
 * Waits 260 ms, then asks the requester to scroll its target into view.
 */
package com.solnodex.symphony.knowledge.records.storeowner.ui

import androidx.compose.foundation.relocation.BringIntoViewRequester
import kotlinx.coroutines.delay

private suspend fun scrollCounterIntoView(
    requester: BringIntoViewRequester,
) {
    delay(260)
    requester.bringIntoView()
}
