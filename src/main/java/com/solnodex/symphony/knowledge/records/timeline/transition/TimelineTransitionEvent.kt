/*
 * Defines the closed set of events in a Timeline takeover chain, each an immutable data class:
 * starting with an intent, dependency readiness, measured target geometry in window coordinates,
 * fly completion with its landing rectangle, completion of the reveal, settle, card-alignment and
 * home-restore steps, a typed timeout, an external cancel, and a dismiss. Being sealed, a `when`
 * over these events can be exhaustive.
 */
package com.solnodex.symphony.knowledge.records.timeline.transition

import androidx.compose.ui.geometry.Rect

/**
 * Timeline 接管链事件。
 * 语义：发生了什么。
 */
sealed interface TimelineTransitionEvent {

    /**
     * Every event carries this ID, so a consumer can tie each event to the single takeover run it
     * belongs to.
     */
    val sessionId: Long

    /** 启动一次接管。 */
    data class Start(
        override val sessionId: Long,
        val intent: TimelineTransitionIntent,
    ) : TimelineTransitionEvent

    /** 依赖就绪结果。 */
    data class DataReady(
        override val sessionId: Long,
        val result: TransitionDataReady,
    ) : TimelineTransitionEvent

    /** 目标几何（窗口系）已测量。 */
    data class TargetGeometryReady(
        override val sessionId: Long,
        val rectInWindow: Rect,
    ) : TimelineTransitionEvent

    /** 飞行完成，附落点矩形。 */
    data class FlyFinished(
        override val sessionId: Long,
        val landingRect: Rect,
    ) : TimelineTransitionEvent

    /** Reveal 完成。 */
    data class RevealFinished(override val sessionId: Long) : TimelineTransitionEvent

    /** Settle 完成。 */
    data class SettleFinished(override val sessionId: Long) : TimelineTransitionEvent

    /** 真实卡片已对齐。 */
    data class RealCardAligned(override val sessionId: Long) : TimelineTransitionEvent

    /** 首页 UI 已恢复。 */
    data class HomeRestored(override val sessionId: Long) : TimelineTransitionEvent

    /** 超时，附超时类型。 */
    data class Timeout(
        override val sessionId: Long,
        val kind: TimeoutKind,
    ) : TimelineTransitionEvent

    /** 外部主动取消。 */
    data class Cancel(override val sessionId: Long) : TimelineTransitionEvent

    /** Timeline 消失（dismiss）。 */
    data class Dismiss(override val sessionId: Long) : TimelineTransitionEvent
}
