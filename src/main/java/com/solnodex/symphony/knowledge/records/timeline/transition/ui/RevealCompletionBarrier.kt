/*
 * Joins two animation parts into a one-shot gate: each mark call records its part as done, and
 * only the call that completes both returns true.
 */
package com.solnodex.symphony.knowledge.records.timeline.transition.ui

internal class RevealCompletionBarrier(
    requiresFlyingFade: Boolean,
) {
    private var contentRevealFinished: Boolean = false
    /**
     * Starts true when no flying fade is required, so marking the content reveal alone returns
     * true.
     */
    private var flyingFadeFinished: Boolean = !requiresFlyingFade
    private var completionDispatched: Boolean = false

    fun markContentRevealFinished(): Boolean {
        contentRevealFinished = true
        return consumeCompletionIfReady()
    }

    fun markFlyingFadeFinished(): Boolean {
        flyingFadeFinished = true
        return consumeCompletionIfReady()
    }

    // Reports completion only once, after both parts have finished.
    private fun consumeCompletionIfReady(): Boolean {
        // Later or repeated marks return false.
        if (completionDispatched || !contentRevealFinished || !flyingFadeFinished) return false
        completionDispatched = true
        return true
    }
}
