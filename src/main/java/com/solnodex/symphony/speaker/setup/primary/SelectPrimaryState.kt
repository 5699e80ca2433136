/*
 * Screen state for choosing a primary: loading flag, paired outcomes, toast text.
 */
package com.solnodex.symphony.speaker.setup.primary

import kotlin.Pair

data class SelectPrimaryState(
    val loading: Boolean? = null,
    val result: Pair<SetResult, CheckUpdateResult>? = null,
    val toastMessage: String? = null,
)
