/*
 * Tracks which expected image keys have reached a terminal state. settle returns a new copy rather
 * than changing this one, and isReady turns true once every expected key has settled. With no
 * expected keys it is ready at once.
 */
package com.solnodex.symphony.knowledge.records.collection.share

data class RecordCollectionShareImageReadiness(
    val expectedKeys: Set<String>,
    val terminalStates: Map<String, RecordCollectionShareImageTerminalState> = emptyMap(),
    val terminalGeneration: Long = 0L,
) {
    val expectedCount: Int
        get() = expectedKeys.size
    val terminalCount: Int
        get() = terminalStates.size
    val isReady: Boolean
        get() = terminalStates.keys.containsAll(expectedKeys)

    fun settle(
        key: String,
        state: RecordCollectionShareImageTerminalState,
    ): RecordCollectionShareImageReadiness {
        // Unknown or already settled keys return this unchanged, so the generation counts only
        // first settlements; settling key a twice raises it from 0 to 1 once.
        if (key !in expectedKeys || key in terminalStates) return this
        return copy(
            expectedKeys = expectedKeys,
            terminalStates = terminalStates + (key to state),
            terminalGeneration = terminalGeneration + 1L,
        )
    }
}
