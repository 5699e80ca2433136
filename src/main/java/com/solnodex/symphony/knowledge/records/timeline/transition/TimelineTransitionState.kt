package com.solnodex.symphony.knowledge.records.timeline.transition

/**
 * 时间轴导航 FSM 的状态投影。
 *
 * 设计原则：
 *  - 状态只描述"现在在做什么"，不携带副作用引用（collector / Job / manager）。
 *  - 跨状态持有的数据用冻结快照（[FrozenSource] / [FrozenTarget] / [HomeRestoreSnapshot]）。
 */
sealed interface TimelineTransitionState {

    /**
     * The only state without an intent or a session id, so nothing from an earlier transition is
     * carried here. Preparing through Settling each hold a TimelineTransitionIntent, while
     * Dismissing and Opened hold only a sessionId and a HomeRestoreSnapshot. As a data object it
     * has one instance with generated equals and toString, so comparing against Idle with == works
     * and it prints as "Idle".
     */
    data object Idle : TimelineTransitionState

    /**
     * 正在解析目标；[target] 在拿到之前为 null。
     */
    data class Preparing(
        val intent: TimelineTransitionIntent,
        val dataReady: TransitionDataReady = TransitionDataReady.Pending,
        val target: FrozenTarget? = null,
    ) : TimelineTransitionState

    /**
     * 已拿到目标 [landing]。
     */
    data class Resolving(
        val intent: TimelineTransitionIntent,
        val landing: FrozenTarget,
    ) : TimelineTransitionState

    /**
     * overlay 正在按 [mode] 展示；[landing] 可为 null。
     */
    data class Revealing(
        val intent: TimelineTransitionIntent,
        val landing: FrozenTarget?,
        val mode: RevealMode,
    ) : TimelineTransitionState

    /**
     * 视觉从 [source] 飞到 [target] 的位置。
     *
     * [homeOutgoing] 可为 null，表示没有主页 outgoing 数据。
     */
    data class Flying(
        val intent: TimelineTransitionIntent,
        val source: FrozenSource,
        val target: FrozenTarget,
        val homeOutgoing: FrozenHomeOutgoing? = null,
        /**
         * 飞行起始进度（0..1），默认 0 即从头开始。
         */
        val initialProgress: Float = 0f,
        /**
         * 飞行动画本段剩余时长（毫秒）。
         */
        val remainingDurationMillis: Int,
        val dataReady: TransitionDataReady = TransitionDataReady.Pending,
    ) : TimelineTransitionState

    /**
     * 正在对齐。
     * [landing] 为冻结目标，[resolvedIndex] 为对齐后的 index/offset。
     */
    data class Aligning(
        val intent: TimelineTransitionIntent,
        val landing: FrozenTarget,
        val resolvedIndex: TimelineIndexPath,
    ) : TimelineTransitionState

    /**
     * 正在等 overlay 的 settle 信号；[policy] 为 settle 之后的处理策略。
     */
    data class Settling(
        val intent: TimelineTransitionIntent,
        val policy: PostSettlePolicy,
    ) : TimelineTransitionState

    /**
     * 正在退出；[restore] 为主页恢复快照。
     */
    data class Dismissing(
        val sessionId: Long,
        val restore: HomeRestoreSnapshot,
    ) : TimelineTransitionState

    /**
     * overlay 已打开；[restore] 为主页恢复快照。
     */
    data class Opened(
        val sessionId: Long,
        val restore: HomeRestoreSnapshot,
    ) : TimelineTransitionState
}
