package com.solnodex.symphony.knowledge.records.timeline.transition

import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.TimelineNarrativeCardUiModel

/** Transition snapshot wrapping a timeline card UI model. */
data class CardSnapshot(val model: TimelineNarrativeCardUiModel)
