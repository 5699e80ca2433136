package com.solnodex.lib.image.model

/**
 * Immutable snapshot of the current state of an image load.
 */
sealed class LoadState {
    data object Loading : LoadState() { override fun toString() = "Loading" }

    /**
     * Result is untyped, so callers must cast it themselves.
     */
    data class Success(val result: Any) : LoadState()

    data class Error(val cause: Throwable) : LoadState()
}
