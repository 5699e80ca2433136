/*
 * Holds a value that consumers take once. contentIfNotHandled returns it until markAsHandled is
 * called and null afterwards, and reading it does not mark it handled.
 */
package com.solnodex.symphony.common.utils.extensions

/**
 * 事件只被处理一次
 */
class SingleHandledEvent<T>(private val content: T) {

    //当前是否已经被处理
    private var hasBeenHandled = false

    //执行对应事件后，设置为已处理
    fun markAsHandled() {
        hasBeenHandled = true
    }

    //处理事件
    //当前没有被处理时返回内容，否则返回 null
    val contentIfNotHandled: T?
        get() {
            return if (hasBeenHandled) {
                null
            } else {
                content
            }
        }

    //获取事件当前是否已经被处理
    fun hasBeenHandled() = hasBeenHandled

    //获取内容，无论是否已经被处理
    fun peekContent() = content
}
