/*
 * Runs registered init actions one by one whenever the thread's message queue goes idle. register
 * appends each new position's action to a FIFO queue. startSchedule posts through anchorView, and
 * after that each idle callback runs one action and posts again to add the next idle handler,
 * until the queue is empty. isDestroyed is checked at every step, so destroy stops the chain.
 */
package com.solnodex.symphony

import android.os.Looper
import android.os.MessageQueue
import android.view.View
import java.util.LinkedHashSet
import java.util.LinkedList

/**
 * Tab 内容页延迟初始化调度器，利用主线程空闲期逐个执行登记的初始化动作。
 *
 * ## 详细说明
 * - 外部通过 [register] 登记“某个位置对应的初始化动作”；调用 [startSchedule] 开始调度。
 * - 内部用 [MessageQueue.IdleHandler] 在主线程空闲时取出一条待初始化任务并执行，每执行完一条会再排下一条空闲回调，实现“逐个跑、不抢主线程”。
 *
 * ## 主要 API
 * - [register] 登记某 position 的初始化回调（同一 position 只登记一次）。
 * - [startSchedule] 启动逐条调度。
 * - [destroy] 销毁时调用，不再执行任何 pending 任务。
 *
 * @param anchorView 用于 post 回调的 View。
 */
class TabContentInitScheduler(private val anchorView: View) {

    private val pendingQueue: LinkedList<Pair<Int, () -> Unit>> = LinkedList()
    /**
     * dequeueIfPending leaves positions in this set, so a dequeued position can never be
     * registered again.
     */
    private val registeredPositions = LinkedHashSet<Int>()

    private var idleHandler: MessageQueue.IdleHandler? = null
    private var isDestroyed = false


    private fun scheduleNextIdle() {
        if (isDestroyed || pendingQueue.isEmpty()) return
        idleHandler = MessageQueue.IdleHandler { runNextPending() }
        Looper.myQueue().addIdleHandler(idleHandler!!)
    }

    private fun runNextPending(): Boolean {
        if (isDestroyed) return false
        val (_, action) = pendingQueue.poll() ?: return false
        action()
        anchorView.post {
            if (!isDestroyed) scheduleNextIdle()
        }
        // Returning false makes the queue drop this idle handler after one run; only the post
        // above adds the next one.
        return false
    }

    // 若 position 仍在 pending 中则移除并返回 true
    fun dequeueIfPending(position: Int): Boolean {
        if (isDestroyed) return false
        val pair = pendingQueue.find { it.first == position } ?: return false
        pendingQueue.remove(pair)
        return true
    }

    /**
     * Setting the flag first makes callbacks that were already posted return without doing any
     * work.
     */
    fun destroy() {
        isDestroyed = true
        idleHandler?.let { Looper.myQueue().removeIdleHandler(it) }
        idleHandler = null
        pendingQueue.clear()
        registeredPositions.clear()
    }

    fun register(position: Int, action: () -> Unit) {
        if (isDestroyed || position in registeredPositions) return
        registeredPositions.add(position)
        pendingQueue.add(position to action)
    }

    /**
     * Once the queue drains the chain ends, so actions registered after that wait for another
     * startSchedule call.
     */
    fun startSchedule() {
        if (isDestroyed) return
        anchorView.post {
            if (!isDestroyed) scheduleNextIdle()
        }
    }
}
