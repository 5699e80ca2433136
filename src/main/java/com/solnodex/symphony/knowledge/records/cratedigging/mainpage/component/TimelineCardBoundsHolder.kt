/*
 * Keeps per-card anchors under a composite deck-and-card key, plus a single selected anchor tagged
 * with its deck. Writers call update and updateSelected, and readers call anchorOf and
 * selectedFor.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

/**
 * 用稳定 key 跟踪每张卡片的实时 bounds，不依赖列表位置下标。
 */
internal class TimelineCardBoundsHolder {
    private val visibleAnchors = mutableMapOf<String, TimelineCardTransitionAnchor>()
    private var selectedDeckKey: String? = null
    private var selectedAnchor: TimelineCardTransitionAnchor? = null

    /**
     * Deck "a" and card "b" give the key "a::b", so the same card key in two decks stays separate.
     */
    private fun cardKey(deckKey: String, uiKey: String): String = "$deckKey::$uiKey"

    fun anchorOf(deckKey: String, uiKey: String?): TimelineCardTransitionAnchor? {
        if (uiKey == null) return null
        return visibleAnchors[cardKey(deckKey, uiKey)]
    }

    fun selectedFor(deckKey: String): TimelineCardTransitionAnchor? {
        // Only one selection is stored, so asking with any other deck's key yields null instead of
        // that deck's anchor.
        return selectedAnchor.takeIf { selectedDeckKey == deckKey }
    }

    fun update(deckKey: String, uiKey: String, anchor: TimelineCardTransitionAnchor) {
        visibleAnchors[cardKey(deckKey, uiKey)] = anchor
    }

    fun updateSelected(deckKey: String, anchor: TimelineCardTransitionAnchor) {
        selectedDeckKey = deckKey
        selectedAnchor = anchor
    }
}
