/*
 * Turns the transition controller's effects into calls on the host hooks and runs the timeouts the
 * controller asks for. start launches two coroutines: one passes every item of controller.effects
 * to handleEffect, and one watches controller.state. Timeout jobs are kept in a map keyed by
 * session and kind and guarded by lock. After its delay, each job dispatches a Timeout event back
 * to the controller. All registered timeouts are cancelled when the state turns Idle and when the
 * started job ends.
 */
package com.solnodex.symphony.knowledge.records.timeline.transition

import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineCardIdentity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

class TimelineTransitionEffectRunner(
    private val controller: TimelineTransitionController,
    private val scope: CoroutineScope,
    private val hooks: Hooks,
) {
    interface Hooks {
        fun loadAround(sessionId: Long, identity: TimelineCardIdentity)

        fun requestAlign(
            sessionId: Long,
            index: TimelineIndexPath,
            landing: FrozenTarget,
        )

        fun requestSettle(sessionId: Long, policy: PostSettlePolicy)

        fun applyHomeRestore(sessionId: Long, restore: HomeRestoreSnapshot)

        fun removeOverlay()
    }

    /**
     * A later StartTimeout with the same session and kind replaces the pending one rather than
     * running beside it.
     */
    data class TimeoutKey(
        val sessionId: Long,
        val kind: TimeoutKind,
    )

    private val timeoutJobs = mutableMapOf<TimeoutKey, Job>()
    private val lock = Any()

    fun start(): Job = scope.launch {
        try {
            coroutineScope {
                launch {
                    // Returning to Idle cancels every pending timeout, so timeouts do not outlive
                    // the transition that scheduled them.
                    controller.state.collectLatest { state ->
                        if (state == TimelineTransitionState.Idle) {
                            cancelAllTimeouts()
                        }
                    }
                }
                launch {
                    // The collector's own scope is passed on, so timeout jobs become its children
                    // and are cancelled along with the job that start returns.
                    controller.effects.collect { effect -> handleEffect(this, effect) }
                }
            }
        } finally {
            cancelAllTimeouts()
        }
    }

    private fun handleEffect(scope: CoroutineScope, effect: TransitionEffect) {
        when (effect) {
            is TransitionEffect.StartLoadAround -> hooks.loadAround(effect.sessionId, effect.identity)
            is TransitionEffect.StartTimeout -> scheduleTimeout(scope, effect)
            is TransitionEffect.RequestAlign ->
                hooks.requestAlign(effect.sessionId, effect.index, effect.landing)
            is TransitionEffect.RequestSettle ->
                hooks.requestSettle(effect.sessionId, effect.policy)
            is TransitionEffect.ApplyHomeRestore ->
                hooks.applyHomeRestore(effect.sessionId, effect.restore)
            TransitionEffect.RemoveOverlay -> hooks.removeOverlay()
        }
    }

    private fun scheduleTimeout(
        scope: CoroutineScope,
        effect: TransitionEffect.StartTimeout,
    ) {
        val key = TimeoutKey(effect.sessionId, effect.kind)
        // Suppose session 7 gets a second timeout of the same kind. The first job is cancelled
        // outside the lock, and its finally block then finds the newer job under the key and
        // leaves it alone.
        synchronized(lock) { timeoutJobs.remove(key) }?.cancel()

        // Started lazily so the job is registered before its body can run.
        val job = scope.launch(start = CoroutineStart.LAZY) {
            try {
                delay(effect.delayMillis)
                controller.dispatch(
                    TimelineTransitionEvent.Timeout(effect.sessionId, effect.kind),
                )
            } finally {
                removeTimeoutIfCurrent(key, coroutineContext[Job])
            }
        }
        synchronized(lock) { timeoutJobs[key] = job }
        job.start()
    }

    private fun removeTimeoutIfCurrent(key: TimeoutKey, job: Job?) {
        synchronized(lock) {
            // The identity check stops a replaced job's finally block from removing its successor.
            if (timeoutJobs[key] === job) timeoutJobs.remove(key)
        }
    }

    private fun cancelAllTimeouts() {
        // The map is copied and cleared under the lock, and the jobs are cancelled outside it.
        // Their finally blocks then find nothing to remove.
        val jobs = synchronized(lock) {
            timeoutJobs.values.toList().also { timeoutJobs.clear() }
        }
        jobs.forEach { it.cancel() }
    }

    internal val pendingTimeoutCount: Int
        get() = synchronized(lock) { timeoutJobs.size }
}
