package com.solnodex.symphony.knowledge.records.timeline.transition

import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.log.LogLevel
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * In-process detail-transition state owner.
 *
 * All state changes go through [dispatch]; the UI layer collects [state]
 * and one-time signals from [effects].
 */
class TimelineTransitionController(
    initialState: TimelineTransitionState = TimelineTransitionState.Idle,
) {
    /** Session ids are strictly increasing. */
    private val sessionCounter = AtomicLong(0L)

    /**
     * trySend never suspends dispatch; once the buffer is full, further effects are dropped.
     * receiveAsFlow hands each effect to only one collector.
     */
    private val _effects = Channel<TransitionEffect>(
        capacity = Channel.BUFFERED,
    )
    private val mutableState = MutableStateFlow(initialState)

    val state: StateFlow<TimelineTransitionState> = mutableState.asStateFlow()

    /** Effects emitted by [dispatch]; not a business state source. */
    val effects: Flow<TransitionEffect> = _effects.receiveAsFlow()

    /**
     * Entry point for state-machine events: reduces the current state,
     * publishes the new state and sends the resulting effects.
     */
    fun dispatch(event: TimelineTransitionEvent): TransitionResult {
        val startNs = System.nanoTime()
        val oldState = mutableState.value
        val result = reduce(oldState, event)
        // The new state is published before any effect is sent, so a collector reacting to an
        // effect already reads the new state.
        mutableState.value = result.state
        result.effects.forEach { _effects.trySend(it) }
        // Covers reduce, publish and send only; the logging below is not timed.
        val durationUs = (System.nanoTime() - startNs) / 1_000L
        // Geometry updates that change nothing are not logged.
        val repeatedTargetObservation = event is TimelineTransitionEvent.TargetGeometryReady &&
            oldState === result.state &&
            result.effects.isEmpty()
        // Returning here skips building the summary strings when DEBUG logging is off.
        if (repeatedTargetObservation || !DynaLog.shouldLog(LogLevel.DEBUG)) {
            return result
        }
        val summary = "event=${event.timelineDiagnosticSummary()} " +
            "old=${oldState.timelineDiagnosticSummary()} " +
            "new=${result.state.timelineDiagnosticSummary()} " +
            "effects=${
                result.effects.joinToString(prefix = "[", postfix = "]") {
                    it.timelineDiagnosticSummary()
                }
            } " +
            "durationUs=$durationUs"
        // Monotonic clock in whole milliseconds, e.g. 5_250_000_000 ns logs uptimeMs=5250.
        val message = StringBuilder("uptimeMs=")
            .append(System.nanoTime() / 1_000_000L)
            .append(" session=")
            .append(event.sessionId)
            .append(" area=controller action=dispatch")
        if (summary.isNotBlank()) {
            message.append(' ').append(summary)
        }
        DynaLog.log(
            level = LogLevel.DEBUG,
            tag = "Timeline2To3",
            message = message.toString(),
        )
        return result
    }

    /** Sends an effect directly, bypassing [dispatch]; intended for tests. */
    internal fun emitEffectForTest(effect: TransitionEffect) {
        _effects.trySend(effect)
    }

    /** Allocates a new session id. */
    fun newSessionId(): Long = sessionCounter.incrementAndGet()
}
