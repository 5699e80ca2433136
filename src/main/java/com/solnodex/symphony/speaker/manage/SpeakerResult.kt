/*
 * Represents a speaker request's outcome as loading, failure with a message, or success with data.
 * The helpers let callers test the state without casting.
 */
package com.solnodex.symphony.speaker.manage

sealed class SpeakerResult<out T> {
    data object Loading : SpeakerResult<Nothing>() {
        override fun toString(): String {
            return "Loading"
        }
    }

    data class Failure(
        val msg: String,
        val isNotSupportFunction: Boolean = false
    ) : SpeakerResult<Nothing>()

    data class Success<out T>(val data: T) : SpeakerResult<T>()

    /**
     * 是否请求中
     */
    fun showLoading(): Boolean = this is Loading

    val isFailure: Boolean
        get() = this is Failure

    val isSuccess: Boolean
        get() = this is Success

    /**
     * This is null for Loading and Failure, and also for a Success whose data is itself null.
     */
    val successData: T?
        get() = (this as? Success)?.data
}
