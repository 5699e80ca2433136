/*
 * Side effects that a transition step asks its caller to carry out: loading data around a card,
 * arming a timeout, aligning to an index, settling, restoring the home page, or removing the
 * overlay. Every variant except RemoveOverlay carries a sessionId, tagging it with the transition
 * session that issued it.
 */
package com.solnodex.symphony.knowledge.records.timeline.transition

import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineCardIdentity

sealed interface TransitionEffect {
    data class StartLoadAround(
        val sessionId: Long,
        val identity: TimelineCardIdentity,
    ) : TransitionEffect

    data class StartTimeout(
        val sessionId: Long,
        val kind: TimeoutKind,
        val delayMillis: Long,
    ) : TransitionEffect

    data class RequestAlign(
        val sessionId: Long,
        val index: TimelineIndexPath,
        val landing: FrozenTarget,
    ) : TransitionEffect

    data class RequestSettle(
        val sessionId: Long,
        val policy: PostSettlePolicy,
    ) : TransitionEffect

    /**
     * 带着 [restore] 快照请求恢复首页状态。
     */
    data class ApplyHomeRestore(
        val sessionId: Long,
        val restore: HomeRestoreSnapshot,
    ) : TransitionEffect

    data object RemoveOverlay : TransitionEffect
}
