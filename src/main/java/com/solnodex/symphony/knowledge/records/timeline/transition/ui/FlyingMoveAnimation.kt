/*
 * Runs the flying phase of the timeline transition. It snaps the shared progress animatable to the
 * flying state's starting progress, tweens it to 1 over the remaining duration, then sends
 * FlyFinished with the target rectangle to the controller. Progress is logged only when its
 * diagnostic percent bucket changes. A null flying state makes animate a no-op and sends no event.
 * If the coroutine is cancelled during animateTo, the call throws and FlyFinished is not sent.
 */
package com.solnodex.symphony.knowledge.records.timeline.transition.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.withFrameNanos

import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.log.LogLevel
import com.solnodex.symphony.knowledge.records.timeline.transition.TimelineTransitionController
import com.solnodex.symphony.knowledge.records.timeline.transition.TimelineTransitionEvent
import com.solnodex.symphony.knowledge.records.timeline.transition.TimelineTransitionIntent
import com.solnodex.symphony.knowledge.records.timeline.transition.TimelineTransitionState
import com.solnodex.symphony.knowledge.records.timeline.transition.timelineDiagnosticProgressPercent
import com.solnodex.symphony.knowledge.records.timeline.transition.timelineDiagnosticRect

/**
 * 把卡片从初始进度平移到目标位置，并按进度分桶输出动画日志。
 */
internal class FlyingMoveAnimation(
  private val flying: TimelineTransitionState.Flying?,
  private val moveProgress: Animatable<Float, AnimationVector1D>,
  private val intent: TimelineTransitionIntent,
  private val controller: TimelineTransitionController,
) {
  /**
   * Must run in a coroutine with a frame clock, because both withFrameNanos and animateTo need
   * one.
   */
  suspend fun animate() {
    if (flying == null) return
    // Starts from initialProgress, not 0, so the tween covers only the rest of the way. For
    // example, initial 0.4 with 180 ms tweens from 0.4 to 1 in 180 ms.
    moveProgress.snapTo(flying.initialProgress)
    logOverlay(intent.sessionId, "move_start") {
      "initial=${(flying.initialProgress * 100f).toInt()} " +
        "duration=${flying.remainingDurationMillis} " +
        "target=${flying.target.rectInWindow.timelineDiagnosticRect()}"
    }
    // snapTo 后等待一帧。
    withFrameNanos { }
    // Seeds the last bucket from the value after that frame, so the first animation frame logs
    // only if its bucket differs.
    var lastMoveProgress = moveProgress.value.timelineDiagnosticProgressPercent()
    logOverlay(intent.sessionId, "move_progress") { "bucket=$lastMoveProgress" }
    moveProgress.animateTo(
      targetValue = 1f,
      animationSpec = tween(
        durationMillis = flying.remainingDurationMillis,
        easing = TransitionEaseOut,
      ),
    ) {
      // Runs on every animation frame; comparing with lastMoveProgress stops frames in the same
      // bucket from logging again.
      val bucket = value.timelineDiagnosticProgressPercent()
      if (bucket != lastMoveProgress) {
        lastMoveProgress = bucket
        logOverlay(intent.sessionId, "move_progress") { "bucket=$bucket" }
      }
    }
    logOverlay(intent.sessionId, "move_end") {
      "progress=100 target=${flying.target.rectInWindow.timelineDiagnosticRect()}"
    }
    // 通知 controller flying 已结束。
    controller.dispatch(TimelineTransitionEvent.FlyFinished(intent.sessionId, flying.target.rectInWindow))
  }

  // 只有在 DEBUG 级别可输出时才拼装日志行。
  private inline fun logOverlay(sessionId: Long, action: String, fields: () -> String) {
    val level = LogLevel.DEBUG
    if (DynaLog.shouldLog(level)) {
      val extra = fields()
      val line = StringBuilder("uptimeMs=")
      // A monotonic clock for ordering lines, not wall time; for example, 5123456789 ns becomes
      // 5123.
      line.append(System.nanoTime() / 1000000L)
      line.append(" session=")
      line.append(sessionId)
      line.append(" area=overlay action=")
      line.append(action)
      // Blank field text adds no trailing space, so the line ends right after the action name.
      if (!extra.isBlank()) {
        line.append(' ')
        line.append(extra)
      }
      DynaLog.log(level, "Timeline2To3", line.toString())
    }
  }
}
