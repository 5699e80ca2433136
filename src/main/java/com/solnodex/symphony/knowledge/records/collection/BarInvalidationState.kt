/*
 * Tracks, as an immutable value, which invalidation version last loaded successfully and which one
 * is in flight. shouldRequest gates a new load and onRequestStarted records it. The success and
 * failure callbacks clear the in-flight version only when their version matches it.
 */
package com.solnodex.symphony.knowledge.records.collection

data class BarInvalidationState(
    val successfulVersion: Long = 0L,
    val requestingVersion: Long? = null,
) {
    /**
     * For example, with successful 2 and requesting 3, version 3 is refused and version 4 is
     * allowed.
     */
    fun shouldRequest(invalidationVersion: Long): Boolean =
        invalidationVersion > successfulVersion &&
            (requestingVersion == null || invalidationVersion > requestingVersion)

    fun onRequestStarted(invalidationVersion: Long): BarInvalidationState =
        copy(requestingVersion = invalidationVersion)

    /**
     * A late result for a superseded request leaves the state unchanged.
     */
    fun onRequestSucceeded(invalidationVersion: Long): BarInvalidationState =
        if (requestingVersion == invalidationVersion) {
            copy(
                successfulVersion = maxOf(successfulVersion, invalidationVersion),
                requestingVersion = null,
            )
        } else {
            this
        }

    fun onRequestFailed(invalidationVersion: Long): BarInvalidationState =
        if (requestingVersion == invalidationVersion) {
            copy(requestingVersion = null)
        } else {
            this
        }
}
