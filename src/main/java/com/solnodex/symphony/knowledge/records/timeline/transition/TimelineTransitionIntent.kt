package com.solnodex.symphony.knowledge.records.timeline.transition

import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineCardIdentity

/**
 * 主线单事务：source → target → homeOutgoing → handoff → motion → settle → restore。
 */
data class TimelineTransitionIntent(
    val sessionId: Long,
    val entry: EntryKind,
    val identity: TimelineCardIdentity,
    val source: SourceSpec,
    val target: TargetSpec = TargetSpec.DetailCardSlot,
    val homeOutgoing: HomeOutgoingSpec = HomeOutgoingSpec.None,
    val handoff: InteractionHandoffSnapshot? = null,
    val motion: MotionSpec,
    val settle: PostSettlePolicy = PostSettlePolicy.None,
    val restore: HomeRestoreSnapshot,
    /** 打开时列表滚动容器顶 Y（窗口坐标，px）。 */
    val scrollAnchorTopInWindowPx: Float? = null,
)
