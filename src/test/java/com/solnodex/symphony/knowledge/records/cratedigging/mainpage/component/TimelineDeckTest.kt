package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import android.app.Application
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeEventUiModel
import kotlinx.collections.immutable.toImmutableList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The home timeline's card deck, as the narrative module lays out a day's events. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TimelineDeckTest {

    private fun event(key: String) = TimelineNarrativeEventUiModel(
        null, key, "2026-01-01", null, TimelineNarrativeCardUiModel.NoTopic(), null, null, null, null, null, "", emptyMap(),
    )

    /**
     * At most three cards of a day are dealt; the deck leans to the side of a selected end card, which lies in
     * front without a scrim, and an index past the deck selects its last card.
     */
    @Test
    fun deckDealsThreeCardsWithTheSelectedInFront() {
        val events = (1..5).map { event("e$it") }.toImmutableList()

        val first = buildDeckEntries(events, 0)
        assertEquals(listOf("e1", "e2", "e3"), first.map { it.event.uiKey })
        assertEquals(listOf(true, false, false), first.map { it.selected })
        assertEquals(0f, first[0].slot.anchorFraction)
        assertEquals(0f, first[0].slot.scrimAlpha)
        assertTrue(first[0].slot.z > first[1].slot.z && first[1].slot.z > first[2].slot.z)

        val last = buildDeckEntries(events, 7)
        assertEquals(listOf(false, false, true), last.map { it.selected })
        assertEquals(1f, last[2].slot.anchorFraction)
        assertTrue(last[2].slot.z > last[0].slot.z)
    }
}
