/*
 * Names the two actions that can end a large timeline dialog.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

internal enum class TimelineLargeDialogDismissAction {
    Dismiss,
    Close,
}
