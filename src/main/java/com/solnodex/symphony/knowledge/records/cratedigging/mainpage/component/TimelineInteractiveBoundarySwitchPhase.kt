/*
 * Names the three phases a TimelineInteractiveBoundarySwitch can report.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

internal enum class TimelineInteractiveBoundarySwitchPhase {
    Dragging,
    SettlingBack,
    Committing
}
