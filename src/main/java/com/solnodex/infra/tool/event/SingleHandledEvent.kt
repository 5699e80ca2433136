package com.solnodex.infra.tool.event

/**
 * A wrapper for data that represents an event.
 */
class SingleHandledEvent<out T>(private val content: T) {

    private var hasBeenHandled = false

    /**
     * Returns the content if it has not been handled yet, otherwise `null`.
     */
    fun getContentIfNotHandled(): T? {
        // Reading does not set the flag; only markAsHandled does. Until it is called, every call
        // returns the content.
        return if (hasBeenHandled) {
            null
        } else {
            content
        }
    }

    /**
     * Returns `true` if the content has already been handled.
     */
    fun hasBeenHandled(): Boolean {
        return hasBeenHandled
    }

    /**
     * Returns the content, even if it's already been handled.
     */
    fun peekContent(): T = content

    /**
     * 将事件标记为已处理，避免重复处理
     */
    fun markAsHandled() {
        hasBeenHandled = true
    }
}
