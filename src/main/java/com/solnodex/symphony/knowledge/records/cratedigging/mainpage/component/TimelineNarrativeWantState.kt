/*
 * Three-state want status; TimelineNarrativeReleaseUiModel defaults its wantState to UNSELECTED.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

enum class TimelineNarrativeWantState {
    UNSELECTED,
    SELECTED,
    OWNED
}
