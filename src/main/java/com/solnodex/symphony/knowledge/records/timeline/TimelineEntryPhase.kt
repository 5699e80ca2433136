package com.solnodex.symphony.knowledge.records.timeline

/** 时间轴详情页的进场阶段. */
internal enum class TimelineEntryPhase { Skeleton, Revealing, Settling, Idle }
