package com.solnodex.lib.image.model

// ─────────────────────────────────────────────────────────────────────────────
//  ImageBytesFetchResult — raw bytes fetched from any source
// ─────────────────────────────────────────────────────────────────────────────

/**
 * Result of fetching the raw, undecoded bytes of an image.
 */
sealed class ImageBytesFetchResult {

    /**
     * Data class equals and hashCode use the ByteArray reference, so two Success values with equal
     * contents are unequal unless they share one array.
     */
    data class Success(val bytes: ByteArray, val mimeType: String? = null) : ImageBytesFetchResult()

    data class Error(val throwable: Throwable? = null) : ImageBytesFetchResult()

    /** The image is too large to be held in memory. */
    data object TooLarge : ImageBytesFetchResult() {
        override fun toString() = "TooLarge"
    }
}
