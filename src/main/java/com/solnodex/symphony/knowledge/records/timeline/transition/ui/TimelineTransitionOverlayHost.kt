/*
 * Draws a full-screen, transparent dialog overlay that carries a frozen card from a source rect to
 * a target rect over the home content while the timeline detail screen loads beneath it. The
 * controller's state flow drives every frame: each recomposition rebuilds the derived UI, picks
 * which layers to show, and feeds rects the detail screen measures back to the controller as
 * events. The session's intent is cached in a one-slot array, so rendering can continue once a
 * state no longer carries it. Two animatables drive the motion: one for home progress while
 * Flying, and one for the reveal fade handed to the flying card. Layers stack by zIndex:
 * background and detail at 0, home outgoing layers at 1, flying card at 2, and the whole stack
 * goes transparent on Dismissing.
 */
package com.solnodex.symphony.knowledge.records.timeline.transition.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.platform.WindowInfo
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import androidx.compose.ui.zIndex
import androidx.core.view.OneShotPreDrawListener
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.log.LogLevel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineDetailArgs
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeEventUiModel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.startTimelineNotePublish
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.TimelineNarrativeRelatedItemUiModel
import com.solnodex.symphony.knowledge.records.timeline.TimelineDetailScreen
import com.solnodex.symphony.knowledge.records.timeline.TimelineDetailViewModel
import com.solnodex.symphony.knowledge.records.timeline.TimelineEntryPhase
import com.solnodex.symphony.knowledge.records.timeline.transition.FrozenSource
import com.solnodex.symphony.knowledge.records.timeline.transition.FrozenTarget
import com.solnodex.symphony.knowledge.records.timeline.transition.HomeOutgoingSpec
import com.solnodex.symphony.knowledge.records.timeline.transition.RevealMode
import com.solnodex.symphony.knowledge.records.timeline.transition.TimelineTransitionController
import com.solnodex.symphony.knowledge.records.timeline.transition.TimelineTransitionDerivedUi
import com.solnodex.symphony.knowledge.records.timeline.transition.TimelineTransitionEvent
import com.solnodex.symphony.knowledge.records.timeline.transition.TimelineTransitionIntent
import com.solnodex.symphony.knowledge.records.timeline.transition.TimelineTransitionState
import com.solnodex.symphony.knowledge.records.timeline.transition.preparingFrozenSourceOrNull
import com.solnodex.symphony.knowledge.records.timeline.transition.timelineDiagnosticRect
import com.solnodex.symphony.knowledge.records.timeline.transition.timelineDiagnosticSummary
import com.solnodex.symphony.knowledge.records.timeline.transition.timelineTargetGeometryIsValid
import com.solnodex.symphony.knowledge.records.timeline.transition.toDerivedUi
import com.solnodex.symphony.navigate.NavigateRouterManager
import com.solnodex.symphony.navigate.handleRouter

private const val SHARED_CARD_HANDOFF_FADE_DURATION_MILLIS: Int = 180

/**
 * Default per-edge tolerance for timelineSharedCardMeasurementMatchesLanding. Each of the four
 * edges may differ from the landing rect by at most this many pixels.
 */
private const val SHARED_CARD_MATCH_TOLERANCE_PX: Float = 1f

/**
 * Ease-out curve: control points (0,0) and (0.58,1) make it leave at full slope and slow down into
 * 1.
 */
val TransitionEaseOut: CubicBezierEasing = CubicBezierEasing(0f, 0f, 0.58f, 1f)

/**
 * Renders nothing when derived.overlayVisible is false, when no intent has been seen for this
 * session, or when there is no ViewModelStoreOwner. Otherwise it recomposes on every controller
 * state emission and on every animation frame it reads.
 */
@Composable
fun TimelineTransitionOverlayHost(
    controller: TimelineTransitionController,
    args: TimelineDetailArgs,
    sessionKey: String,
) {
    val stateState: State<TimelineTransitionState> = controller.state.collectAsState()
    val derived: TimelineTransitionDerivedUi = stateState.value.toDerivedUi()
    if (!derived.overlayVisible) {
        return
    }
    // Holds the latest intent of this session, also after the state stops carrying one.
    val stableIntent: Array<TimelineTransitionIntent?> = remember(sessionKey) {
        arrayOfNulls<TimelineTransitionIntent>(1)
    }
    // States outside the six listed in intentOrNull, such as Opened, return null here, so the slot
    // keeps the last intent instead of being cleared.
    stateState.value.intentOrNull()?.let { intent: TimelineTransitionIntent ->
        stableIntent[0] = intent
    }
    // Every later step needs the intent's sessionId, handoff, source and homeOutgoing, so nothing
    // is drawn until one has been captured.
    val overlayIntent: TimelineTransitionIntent = stableIntent[0] ?: return
    val context: Context = LocalContext.current
    val hostOwner: ViewModelStoreOwner = LocalViewModelStoreOwner.current ?: return
    // Remembered per host owner and session key, so a new session key yields a new owner instance
    // for hiltViewModel below.
    val overlayOwner: TransitionOverlayViewModelStoreOwner = remember(hostOwner, sessionKey) {
        TransitionOverlayViewModelStoreOwner(hostOwner)
    }
    // Logs a mount line, then returns the result built by overlayDisposeEffect, whose cleanup runs
    // when the owner or session key changes or the overlay leaves composition.
    DisposableEffect(overlayOwner, sessionKey) {
        val sessionId: Long = overlayIntent.sessionId
        // The shouldLog check skips building the diagnostic string when debug logging is off.
        if (DynaLog.shouldLog(LogLevel.DEBUG)) {
            val diagnostic: String = overlayIntent.timelineDiagnosticSummary()
            val suffix: String = if (diagnostic.isBlank()) "" else " $diagnostic"
            DynaLog.log(
                LogLevel.DEBUG,
                "Timeline2To3",
                "uptimeMs=${System.nanoTime() / 1_000_000L} session=$sessionId area=overlay action=mount$suffix"
            )
        }
        overlayDisposeEffect(overlayIntent, overlayOwner)
    }
    // Captured outside the Dialog, because inside it LocalView resolves to the dialog's own view.
    // Both views are needed to measure the offset between the two windows.
    val hostView: View = LocalView.current
    // Not using the platform default width and not fitting system windows lets the dialog span the
    // full window, under the system bars.
    Dialog(
        onDismissRequest = {
            dispatchClose(controller, stateState.value)
        },
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false
        )
    ) {
        val view: View = LocalView.current
        // The dialog window is reached through the DialogWindowProvider parent. When it is null,
        // the window tweaks and the pre-draw listener below are skipped.
        val dialogWindow: Window? = (view.parent as? DialogWindowProvider)?.window
        // Runs after each successful composition, clearing dim, window animations and the default
        // background so the dialog shows the host through it.
        SideEffect {
            val window: Window = dialogWindow ?: return@SideEffect
            window.setDimAmount(0f)
            window.setWindowAnimations(0)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // Installs a StatusBarLightRunnable that fires once before the next draw. If it has not
        // fired by dispose, the listener is removed.
        DisposableEffect(dialogWindow, view) {
            val preDraw: OneShotPreDrawListener? = dialogWindow?.let { window: Window ->
                OneShotPreDrawListener.add(
                    view,
                    StatusBarLightRunnable(
                        view = view,
                        dialogWindow = window
                    )
                )
            }
            onDispose {
                preDraw?.removeListener()
            }
        }
        // Back presses take the same path as the dialog's dismiss request, so both produce Dismiss
        // when Opened and Cancel otherwise.
        BackHandler {
            dispatchClose(controller, stateState.value)
        }
        val windowInfo: WindowInfo = LocalWindowInfo.current
        val containerWidth: Int = windowInfo.containerSize.width
        // Uses the first positive width among container, dialog root and host root. If none is
        // positive, it falls back to the display width, floored at 1. E.g. container 0 and dialog
        // root 0 before layout, with a host root of 1080, gives 1080.
        val actualContainerWidthPx: Int = listOf(
            containerWidth,
            view.rootView.width,
            hostView.rootView.width
        ).firstOrNull { it > 0 } ?: view.resources.displayMetrics.widthPixels.coerceAtLeast(1)
        val actualContainerWidth: Float = actualContainerWidthPx.toFloat()
        // Each origin is the window's top-left on screen. E.g. host (0,0) and dialog (0,63) give
        // an overlay origin of (0,63) within the host window.
        val hostWindowOriginInScreen: Offset = hostView.windowOriginInScreen()
        val dialogWindowOriginInScreen: Offset = view.windowOriginInScreen()
        val overlayOriginInHostWindow: Offset = Offset(
            x = dialogWindowOriginInScreen.x - hostWindowOriginInScreen.x,
            y = dialogWindowOriginInScreen.y - hostWindowOriginInScreen.y
        )
        // Moves the host-window anchor into overlay-local space, e.g. 500 with an origin y of 63
        // becomes 437. It stays null when the intent has no anchor.
        val settleScrollContextTopPx: Float? = overlayIntent.scrollAnchorTopInWindowPx
            ?.toFloat()
            ?.minus(overlayOriginInHostWindow.y)
        val detailOwner: TransitionOverlayViewModelStoreOwner = overlayOwner
        val key: String = sessionKey
        // Keyed by sessionKey on the overlay owner, so each session resolves its own
        // TimelineDetailViewModel instance.
        val viewModel: TimelineDetailViewModel = hiltViewModel(
            viewModelStoreOwner = detailOwner,
            key = key,
        )
        val detailVisible: Boolean = stateState.value is TimelineTransitionState.Opened
        // Exposure is tracked only once the state is Opened, then again on each later resume. The
        // pause block does nothing.
        if (detailVisible) {
            LifecycleResumeEffect(key) {
                viewModel.trackTimelineDetailPageExposure()
                onPauseOrDispose {
                }
            }
        }
        // Separate LaunchedEffects run as separate coroutines, so setup and the data-ready
        // dispatch proceed concurrently. Neither restarts on state changes within a session.
        LaunchedEffect(sessionKey) {
            setupTimelineDetail(viewModel, args, overlayIntent)
        }
        LaunchedEffect(sessionKey) {
            dispatchDataReady(viewModel, controller, overlayIntent)
        }
        // Flipped to true at most once per session, by the shared-card measurement callback below.
        // Because it keys the handoff effect, the flip restarts runTimelineHandoff.
        val revealTransformSettled: MutableState<Boolean> = remember(sessionKey) {
            mutableStateOf<Boolean>(value = false)
        }
        // Starts at the handoff progress clamped to [0,1], or 0 without one. A handoff at 0.4
        // therefore continues from 0.4 rather than jumping back to 0.
        val progressAnimatable: Animatable<Float, AnimationVector1D> = remember(sessionKey) {
            Animatable(
                overlayIntent.handoff
                    ?.progress
                    ?.coerceIn(0f, 1f)
                    ?: 0f
            )
        }
        val revealAnimatable: Animatable<Float, AnimationVector1D> = remember(sessionKey) {
            Animatable(1f)
        }
        val stateForAnimation: TimelineTransitionState = stateState.value
        val flyingState: TimelineTransitionState.Flying? = stateForAnimation as? TimelineTransitionState.Flying
        // Keyed on whether the state is Flying, not on the Flying value itself, so the animation
        // restarts only on entering or leaving Flying. Outside Flying it receives null.
        LaunchedEffect(sessionKey, flyingState != null) {
            FlyingMoveAnimation(
                flying = flyingState,
                moveProgress = progressAnimatable,
                intent = overlayIntent,
                controller = controller
            ).animate()
        }
        val stateForReveal: TimelineTransitionState = stateState.value
        val revealingState: TimelineTransitionState.Revealing? = stateForReveal as? TimelineTransitionState.Revealing
        // The reveal mode serves as an effect key: the barrier and handoff restart when the mode
        // changes or when the state leaves Revealing, which makes the key null.
        val revealSessionKey: Any? = revealingState?.mode
        // Holds one barrier per reveal mode, whose flag is true only for SharedCard. It is null
        // outside Revealing, so the content-reveal callback then never dispatches RevealFinished.
        val revealCompletionBarrierState: RevealCompletionBarrier? = remember(sessionKey, revealSessionKey) {
            revealingState?.let {
                RevealCompletionBarrier(it.mode == RevealMode.SharedCard)
            }
        }
        // Restarts when the reveal mode changes or when revealTransformSettled turns true, handing
        // runTimelineHandoff the state captured at launch.
        LaunchedEffect(sessionKey, revealSessionKey, revealTransformSettled.value) {
            runTimelineHandoff(
                revealing = revealingState,
                sharedCardReadyForHandoff = revealTransformSettled,
                intent = overlayIntent,
                flyingAlpha = revealAnimatable,
                revealCompletionBarrier = revealCompletionBarrierState,
                controller = controller
            )
        }
        // Reading value during composition makes every animation frame trigger a recomposition.
        val absoluteHomeProgress: Float = progressAnimatable.value
        // Preparing is pinned at 0 and every state after Flying at 1. Flying rescales from its
        // initial progress, e.g. initial 0.4 and absolute 0.7 give (0.7-0.4)/0.6 = 0.5.
        val visualHomeProgress: Float = when (val canonicalState: TimelineTransitionState = stateState.value) {
            is TimelineTransitionState.Preparing -> 0.0f
            is TimelineTransitionState.Flying -> timelineCanonicalVisualProgress(
                absoluteProgress = absoluteHomeProgress,
                initialProgress = canonicalState.initialProgress
            )

            else -> 1.0f
        }
        val flightProgress: Float = revealAnimatable.value
        val entryPhase: TimelineEntryPhase = stateState.value.toEntryPhase()
        // Latches the last Flying source. The card layer can then keep drawing it through
        // Resolving, Aligning and Revealing, whose states carry no source.
        val renderedSources: Array<FrozenSource?> = remember(sessionKey) { arrayOfNulls<FrozenSource>(1) }
        if (flyingState != null) {
            renderedSources[0] = flyingState.source
        }
        // Top of the landing rect in overlay-local pixels, taken only from Aligning or from
        // Revealing with a landing. It is null otherwise.
        val toolbarOffsetPx: Float? = stateState.value
            .landingRectOrNull()
            ?.toOverlayLocal(overlayOriginInHostWindow)
            ?.top
        // Dismissing hides the whole stack at once by setting alpha to 0. Every other state draws
        // it fully opaque.
        val overlayVisibleFactor: Float =
            if (stateState.value is TimelineTransitionState.Dismissing) 0.0f else 1.0f
        val overlayAlpha: Float = overlayVisibleFactor
        val homeOutgoingSpecForFade: HomeOutgoingSpec = overlayIntent.homeOutgoing
        val isPreparingState: Boolean = stateState.value is TimelineTransitionState.Preparing
        Box(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer { alpha = overlayAlpha }
        ) {
            Box(modifier = Modifier.fillMaxSize().zIndex(0f)) {
                // The background fades in with visual progress: transparent in Preparing, opaque
                // from the end of Flying onward.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .graphicsLayer { alpha = visualHomeProgress }
                        .background(DynaColors.surfaceBg1)
                )
                // The coverage rect is non-null only in the states timelineHomeCoverageRectOrNull
                // allows for the outgoing spec.
                val resolvedHomeCoverageRect: Rect? = timelineHomeCoverageRectOrNull(
                    state = stateState.value,
                    outgoing = homeOutgoingSpecForFade
                )
                if (resolvedHomeCoverageRect != null) {
                    TransitionHomeDeckCoverage(
                        resolvedHomeCoverageRect,
                        overlayOriginInHostWindow
                    )
                }
                // Arguments are positional, so their order alone binds each lambda to its
                // parameter. Reordering them silently swaps callbacks.
                TimelineDetailScreen(
                    viewModel,
                    {
                        dispatchClose(controller, stateState.value)
                    },
                    { eventModel: TimelineNarrativeEventUiModel ->
                        val uri: String? = eventModel.action?.uri
                        // A non-blank action uri wins. Otherwise the landing url is navigated to,
                        // and when both are missing nothing happens.
                        if (!uri.isNullOrBlank()) {
                            eventModel.action.handleRouter()
                        } else {
                            eventModel.landingUrl?.let { landingUrl: String ->
                                NavigateRouterManager.navigate(context, landingUrl)
                            }
                        }
                    },
                    viewModel::trackTimelineDetailEventExposure,
                    viewModel::trackTimelineDetailEventCardClick,
                    { eventModel: TimelineNarrativeEventUiModel ->
                        viewModel.toggleWantList(eventModel.releaseEntityId, eventModel.releaseRecordMarkStatus)
                    },
                    { parentModel: TimelineNarrativeEventUiModel, relatedModel: TimelineNarrativeRelatedItemUiModel ->
                        parentModel.relatedActions[relatedModel.id].handleRouter()
                    },
                    { parentModel: TimelineNarrativeEventUiModel, defaultJumpTemplateId: String? ->
                        context.startTimelineNotePublish(parentModel, defaultJumpTemplateId)
                    },
                    settleScrollContextTopPx,
                    { rect: Rect ->
                        val targetWindow: Rect = rect.toHostWindow(overlayOriginInHostWindow)
                        // The screen reports overlay-local rects. They are shifted into
                        // host-window space before validation, and invalid geometry is dropped
                        // without any event.
                        if (timelineTargetGeometryIsValid(targetWindow)) {
                            controller.dispatch(
                                TimelineTransitionEvent.TargetGeometryReady(
                                    overlayIntent.sessionId,
                                    targetWindow
                                )
                            )
                        }
                    },
                    { rect: Rect ->
                        val revealing: TimelineTransitionState.Revealing? =
                            stateState.value as? TimelineTransitionState.Revealing
                        // Moves the landing rect from host-window into overlay-local space so it
                        // can be compared with the measured rect.
                        val landingRectInWindow: Rect? = revealing
                            ?.landing
                            ?.rectInWindow
                            ?.toOverlayLocal(overlayOriginInHostWindow)
                        // Requires SharedCard mode, a known landing and a match within tolerance.
                        // The settled check keeps the flag from being set again.
                        if (revealing?.mode == RevealMode.SharedCard && landingRectInWindow != null &&
                            timelineSharedCardMeasurementMatchesLanding(
                                measured = rect,
                                landing = landingRectInWindow
                            ) && !revealTransformSettled.value) {
                            val sessionId: Long = overlayIntent.sessionId
                            if (DynaLog.shouldLog(LogLevel.DEBUG)) {
                                val diagnostic: String = "mode=${revealing?.mode} matches=true measured=" +
                                    rect.timelineDiagnosticRect() + " expected=" +
                                    landingRectInWindow.timelineDiagnosticRect()
                                val suffix: String = if (diagnostic.isBlank()) "" else " $diagnostic"
                                DynaLog.log(
                                    LogLevel.DEBUG,
                                    "Timeline2To3",
                                    "uptimeMs=${System.nanoTime() / 1_000_000L} session=$sessionId area=overlay action=handoff_measure$suffix"
                                )
                            }
                            // Setting this restarts the handoff effect, which now sees the shared
                            // card as ready.
                            revealTransformSettled.value = true
                        }
                    },
                    entryPhase,
                    (stateState.value as? TimelineTransitionState.Settling)
                        ?.policy,
                    derived.detailInputLocked,
                    sessionKey,
                    visualHomeProgress < 1.0f,
                    toolbarOffsetPx,
                    {
                        // Reports that the real card has aligned for this session.
                        controller.dispatch(
                            TimelineTransitionEvent.RealCardAligned(
                                sessionId = overlayIntent.sessionId
                            )
                        )
                    },
                    {
                        // RevealFinished is dispatched only when the barrier reports completion. A
                        // null barrier, outside Revealing at composition time, yields false.
                        val shouldDispatchReveal: Boolean =
                            revealCompletionBarrierState?.markContentRevealFinished() == true
                        val sessionId: Long = overlayIntent.sessionId
                        if (DynaLog.shouldLog(LogLevel.DEBUG)) {
                            val diagnostic: String =
                                "barrierComplete=$shouldDispatchReveal mode=${revealingState?.mode}"
                            val suffix: String = if (diagnostic.isBlank()) "" else " $diagnostic"
                            DynaLog.log(
                                LogLevel.DEBUG,
                                "Timeline2To3",
                                "uptimeMs=${System.nanoTime() / 1_000_000L} session=$sessionId area=overlay action=content_reveal_finished$suffix"
                            )
                        }
                        if (shouldDispatchReveal) {
                            controller.dispatch(
                                TimelineTransitionEvent.RevealFinished(
                                    sessionId = overlayIntent.sessionId
                                )
                            )
                        }
                    },
                    {
                        // Reports that settling finished for this session.
                        controller.dispatch(
                            TimelineTransitionEvent.SettleFinished(
                                sessionId = overlayIntent.sessionId
                            )
                        )
                    },
                    overlayIntent.sessionId
                )
            }
            // The slide layer appears only in Preparing or Flying. Its progress is passed as a
            // lambda, so it reads the latest absolute value.
            if (flyingState != null || isPreparingState) {
                if (homeOutgoingSpecForFade is HomeOutgoingSpec.DayGroupSlide) {
                    // Prefers Flying's initial progress, then the handoff progress clamped to
                    // [0,1], then 0, matching the animatable's starting point.
                    val visualInitialProgress: Float = flyingState?.initialProgress ?: overlayIntent.handoff
                        ?.progress
                        ?.coerceIn(0f, 1f)
                        ?: 0f
                    TransitionHomeOutgoingLayer(
                        homeOutgoingSpecForFade,
                        overlayOriginInHostWindow,
                        actualContainerWidth,
                        { absoluteHomeProgress },
                        visualInitialProgress,
                        Modifier.zIndex(1f)
                    )
                }
            }
            // Unlike the slide, the dissolve layer persists through every state that shows the
            // flying card, and it uses visual rather than absolute progress.
            if ((isPreparingState || stateState.value.showsFlyingCard()) && homeOutgoingSpecForFade is HomeOutgoingSpec.CardStackDissolve) {
                TransitionHomeDissolveLayer(
                    homeOutgoingSpecForFade,
                    overlayOriginInHostWindow,
                    visualHomeProgress,
                    Modifier.zIndex(1f)
                )
            }
            // The intent's frozen source is used only during Preparing.
            val preparingSource: FrozenSource? =
                if (!isPreparingState) null else overlayIntent.preparingFrozenSourceOrNull()
            // The latched Flying source wins over the preparing source.
            val renderedFrozenSource: FrozenSource? = renderedSources[0] ?: preparingSource
            // Without a state target, Preparing uses the source's own rect as the target, so the
            // card is drawn at its start position.
            val settledTarget: FrozenTarget? = (stateState.value
                .frozenTargetOrNull()
                ?: preparingSource
                    ?.rectInWindow
                    ?.let { rect: Rect ->
                        FrozenTarget(rectInWindow = rect)
                    })
            // Needs a card-showing state or a preparing source, plus both a source and a target.
            // If either is missing, no card is drawn.
            if ((stateState.value.showsFlyingCard() || preparingSource != null) && renderedFrozenSource != null && settledTarget != null) {
                val visualInitialProgress: Float = flyingState?.initialProgress ?: overlayIntent.handoff
                    ?.progress
                    ?.coerceIn(0f, 1f)
                    ?: 0f
                TransitionFlyingCardLayer(
                    renderedFrozenSource,
                    settledTarget,
                    overlayIntent.source.card,
                    overlayOriginInHostWindow,
                    actualContainerWidth,
                    null,
                    {
                        // Move progress follows the animation while Flying, holds at 0 in
                        // Preparing, and is pinned to 1 (at the target) afterwards.
                        if (stateState.value is TimelineTransitionState.Flying) {
                            absoluteHomeProgress
                        } else if (isPreparingState) {
                            0.0f
                        } else {
                            1.0f
                        }
                    },
                    {
                        // The card takes the reveal animatable's value only during Revealing.
                        // Otherwise it receives 1.
                        if (revealingState != null) flightProgress else 1.0f
                    },
                    visualInitialProgress,
                    Modifier.zIndex(2f)
                )
            }
        }
    }
}

/**
 * Opened yields Dismiss. Any other state yields Cancel with its intent's session, and a state with
 * neither an Opened session nor an intent dispatches nothing.
 */
private fun dispatchClose(controller: TimelineTransitionController, state: TimelineTransitionState) {
    val opened: Boolean = state is TimelineTransitionState.Opened
    val sessionId: Long = if (opened) state.sessionId else (state.intentOrNull() ?: return).sessionId
    controller.dispatch(
        if (opened) {
            TimelineTransitionEvent.Dismiss(sessionId)
        } else {
            TimelineTransitionEvent.Cancel(sessionId)
        }
    )
}

/**
 * Flying yields its target; Resolving, Aligning and Revealing yield their landing, which for
 * Revealing may be null. Any other state gives null.
 */
private fun TimelineTransitionState.frozenTargetOrNull(): FrozenTarget? {
    return when (this) {
        is TimelineTransitionState.Flying -> target
        is TimelineTransitionState.Resolving -> landing
        is TimelineTransitionState.Aligning -> landing
        is TimelineTransitionState.Revealing -> landing
        else -> null
    }
}

/**
 * Only these six in-progress states carry an intent. The rest yield null, which the caller uses to
 * keep its cached intent.
 */
private fun TimelineTransitionState.intentOrNull(): TimelineTransitionIntent? {
    return when (this) {
        is TimelineTransitionState.Preparing -> intent
        is TimelineTransitionState.Flying -> intent
        is TimelineTransitionState.Resolving -> intent
        is TimelineTransitionState.Aligning -> intent
        is TimelineTransitionState.Revealing -> intent
        is TimelineTransitionState.Settling -> intent
        else -> null
    }
}

/**
 * Only Aligning and Revealing expose a landing rect. Revealing's may be absent.
 */
private fun TimelineTransitionState.landingRectOrNull(): Rect? {
    return when (this) {
        is TimelineTransitionState.Aligning -> landing.rectInWindow
        is TimelineTransitionState.Revealing -> landing?.rectInWindow
        else -> null
    }
}

/**
 * Preparing is left out, so callers that also want Preparing check it separately.
 */
private fun TimelineTransitionState.showsFlyingCard(): Boolean {
    return this is TimelineTransitionState.Flying
            || this is TimelineTransitionState.Resolving
            || this is TimelineTransitionState.Aligning
            || this is TimelineTransitionState.Revealing
}

/**
 * Maps absolute progress onto [0,1] measured from the initial progress. A start at or above 1
 * (e.g. 1.3 clamps to 1) returns 1, and an absolute value below the start clamps to the start and
 * returns 0.
 */
internal fun timelineCanonicalVisualProgress(
    absoluteProgress: Float,
    initialProgress: Float,
): Float {
    val start: Float = initialProgress.coerceIn(0f, 1f)
    if (start >= 1f) {
        return 1f
    }
    val clampedProgress: Float = absoluteProgress.coerceIn(start, 1f)
    // E.g. start 0.2 and absolute 0.6 give 0.4/0.8 = 0.5. The outer clamp keeps the result inside
    // [0,1].
    return ((clampedProgress - start) / (1f - start)).coerceIn(0f, 1f)
}

/**
 * Returns the backdrop to cover: for DayGroupSlide only in Preparing or Flying, for
 * CardStackDissolve also through Resolving, Aligning and Revealing, and never for None.
 */
internal fun timelineHomeCoverageRectOrNull(
    state: TimelineTransitionState,
    outgoing: HomeOutgoingSpec,
): Rect? {
    return when (outgoing) {
        HomeOutgoingSpec.None -> null

        is HomeOutgoingSpec.DayGroupSlide -> {
            if (state is TimelineTransitionState.Preparing || state is TimelineTransitionState.Flying) {
                outgoing.backdropRectInWindow
            } else {
                null
            }
        }

        is HomeOutgoingSpec.CardStackDissolve -> {
            if (state is TimelineTransitionState.Preparing
                || state.showsFlyingCard()
            ) {
                outgoing.backdropRectInWindow
            } else {
                null
            }
        }
    }
}

/**
 * Returns false for a negative or non-finite tolerance, any non-finite edge, or an empty rect.
 * Otherwise all four edges must lie within tolerance; e.g. left 10.6 against 10.0 passes at 1px,
 * while 11.2 fails.
 */
internal fun timelineSharedCardMeasurementMatchesLanding(
    measured: Rect,
    landing: Rect,
    tolerancePx: Float = SHARED_CARD_MATCH_TOLERANCE_PX,
): Boolean {
    if (!tolerancePx.isFinite() || tolerancePx < 0f) {
        return false
    }
    val values = listOf(
        measured.left,
        measured.top,
        measured.right,
        measured.bottom,
        landing.left,
        landing.top,
        landing.right,
        landing.bottom
    )
    if (values.any { value -> !value.isFinite() }) {
        return false
    }
    val measuredWidth = measured.right - measured.left
    val measuredHeight = measured.bottom - measured.top
    val landingWidth = landing.right - landing.left
    val landingHeight = landing.bottom - landing.top
    if (measuredWidth <= 0f || measuredHeight <= 0f || landingWidth <= 0f || landingHeight <= 0f) {
        return false
    }
    return kotlin.math.abs(measured.left - landing.left) <= tolerancePx &&
        kotlin.math.abs(measured.top - landing.top) <= tolerancePx &&
        kotlin.math.abs(measured.right - landing.right) <= tolerancePx &&
        kotlin.math.abs(measured.bottom - landing.bottom) <= tolerancePx
}

/**
 * Every state before Revealing shows the skeleton. Revealing and Settling map to their own phases,
 * and anything else is Idle.
 */
private fun TimelineTransitionState.toEntryPhase(): TimelineEntryPhase {
    if (this is TimelineTransitionState.Preparing
        || this is TimelineTransitionState.Flying
        || this is TimelineTransitionState.Resolving
        || this is TimelineTransitionState.Aligning
    ) {
        return TimelineEntryPhase.Skeleton
    }
    return when (this) {
        is TimelineTransitionState.Revealing -> TimelineEntryPhase.Revealing
        is TimelineTransitionState.Settling -> TimelineEntryPhase.Settling
        else -> TimelineEntryPhase.Idle
    }
}

/**
 * Adds the overlay origin, e.g. overlay-local top 237 with an origin y of 63 becomes 300 in the
 * host window.
 */
private fun Rect.toHostWindow(overlayOriginInHostWindow: Offset): Rect {
    return Rect(
        left + overlayOriginInHostWindow.x,
        top + overlayOriginInHostWindow.y,
        right + overlayOriginInHostWindow.x,
        bottom + overlayOriginInHostWindow.y
    )
}

/**
 * Screen location minus in-window location gives the window's own screen origin. E.g. on screen
 * (0,200) and in window (0,137) give (0,63).
 */
private fun View.windowOriginInScreen(): Offset {
    val onScreen: IntArray = intArrayOf(0, 0)
    val inWindow: IntArray = intArrayOf(0, 0)
    getLocationOnScreen(onScreen)
    getLocationInWindow(inWindow)
    return Offset(
        x = (onScreen[0] - inWindow[0]).toFloat(),
        y = (onScreen[1] - inWindow[1]).toFloat()
    )
}
