/*
 * Tracks the visible web page and sends it refresh events, either at once or deferred to the next
 * page that becomes visible and isn't excluded. markVisible and clearVisible keep the current
 * target, and the notify methods request refreshes. emitRefresh stamps each event with a new value
 * from a shared increasing counter, and all state lives in atomic holders.
 */
package com.solnodex.symphony.web

import android.os.SystemClock
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object WebPageRefreshHelper {
    /**
     * Deferred requests older than this, measured with elapsedRealtime, are dropped unused.
     */
    private const val PENDING_NEXT_VISIBLE_REFRESH_TIMEOUT_MS = 5_000L

    data class RefreshEvent(
        val targetId: String,
        val version: Long
    )

    private data class PendingNextVisibleRefresh(
        val excludedTargetId: String?,
        val createTimeMs: Long
    )

    private val currentWebTargetId = AtomicReference<String?>(null)
    private val pendingNextVisibleRefresh = AtomicReference<PendingNextVisibleRefresh?>(null)
    private val refreshVersion = AtomicLong(0L)
    /**
     * replay = 1 hands the latest event to each new collector; tryEmit fails instead of suspending
     * if slow collectors fill the buffer.
     */
    private val _refreshEvents = MutableSharedFlow<RefreshEvent>(
        replay = 1,
        extraBufferCapacity = 1
    )

    val refreshEvents: SharedFlow<RefreshEvent> = _refreshEvents.asSharedFlow()

    // A pending request expires after the timeout; otherwise it fires once for the first
    // page that becomes visible and is not the excluded one.
    private fun consumePendingNextVisibleRefresh(targetId: String) {
        val pending = pendingNextVisibleRefresh.get() ?: return
        val nowMs = SystemClock.elapsedRealtime()
        if (nowMs - pending.createTimeMs > PENDING_NEXT_VISIBLE_REFRESH_TIMEOUT_MS) {
            // Clears only this exact request, so a newer one set meanwhile survives.
            pendingNextVisibleRefresh.compareAndSet(pending, null)
            return
        }
        if (pending.excludedTargetId == targetId) {
            return
        }
        /**
         * Only the winner of this compareAndSet emits, so a request fires at most once.
         */
        if (pendingNextVisibleRefresh.compareAndSet(pending, null)) {
            emitRefresh(targetId)
        }
    }

    fun markVisible(targetId: String) {
        currentWebTargetId.set(targetId)
        consumePendingNextVisibleRefresh(targetId)
    }

    fun clearVisible(targetId: String) {
        // Clears only if this target is still current, leaving a newer page in place.
        currentWebTargetId.compareAndSet(targetId, null)
    }

    fun currentVersion(): Long = refreshVersion.get()

    fun notifyCurrentWebPageRefresh() {
        val targetId = currentWebTargetId.get() ?: return
        emitRefresh(targetId)
    }

    fun notifyNextVisibleWebPageRefresh(excludedTargetId: String? = currentWebTargetId.get()) {
        pendingNextVisibleRefresh.set(PendingNextVisibleRefresh(excludedTargetId, SystemClock.elapsedRealtime()))
    }

    private fun emitRefresh(targetId: String) {
        _refreshEvents.tryEmit(
            RefreshEvent(
                targetId = targetId,
                version = refreshVersion.incrementAndGet()
            )
        )
    }
}
