/*
 * Binds a day index and focus UI key to a session id.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

internal data class TimelinePendingStack2To3HomeFocus(
    val sessionId: Long,
    val dayIndex: Int,
    val focusUiKey: String
)
