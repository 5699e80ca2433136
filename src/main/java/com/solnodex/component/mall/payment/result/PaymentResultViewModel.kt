/*
 * Runs the payment result screen: once visible with a route input, it polls the payment query
 * repository in timed cycles and settles on Success, Unfinished or NoResult, with a help overlay
 * offered on NoResult. Each cycle takes a fresh id from cycleIds and keeps its deadline and next
 * poll time in a Confirming page. Every coroutine checks that id before writing state, so work
 * left over from a replaced cycle changes nothing. The UI sends intents through dispatch, reads
 * uiState, and collects one-off messages and navigation from effects. At most one navigation
 * effect for the host is sent per instance.
 */
package com.solnodex.component.mall.payment.result

import android.os.SystemClock
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.min
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * clock and awaitMillis can be swapped to replace the time source and the waiting. By default they
 * read elapsedRealtime, which is monotonic and ignores wall clock changes, and call delay.
 */
class PaymentResultViewModel(
    private val input: PaymentResultRouteInput?,
    private val queryRepository: PaymentQueryRepository,
    private val faqRepository: PaymentResultFaqRepository,
    private val onPaymentSucceeded: (String) -> Unit = {},
    private val clock: PaymentResultClock = PaymentResultClock(SystemClock::elapsedRealtime),
    private val awaitMillis: suspend (Long) -> Unit = { delay(it) },
) : ViewModel() {
    private companion object {
        /**
         * With these values a cycle lasts five seconds: one query at the start, then one due at
         * each whole second until the deadline.
         */
        const val POLL_INTERVAL_MILLIS = 1_000L
        const val POLLING_WINDOW_MILLIS = 5_000L
        const val FAQ_FAILURE_MESSAGE = "支付帮助获取失败，请稍后重试"
        const val INVALID_ROUTE_MESSAGE = "支付结果参数无效"
        const val CONTACT_SUPPORT_UNAVAILABLE = "在线客服暂未开放"
    }

    private val _uiState = MutableStateFlow(PaymentResultUiState())
    val uiState: StateFlow<PaymentResultUiState> = _uiState.asStateFlow()

    // Buffered so that effects sent before the UI collects are kept; trySend drops an effect if
    // the buffer is full. receiveAsFlow hands each effect to only one collector.
    private val effectChannel = Channel<PaymentResultEffect>(Channel.BUFFERED)
    val effects: Flow<PaymentResultEffect> = effectChannel.receiveAsFlow()

    // Incremented for each new cycle, so the first cycle id is 1.
    private val cycleIds = AtomicLong(0)

    // While false the schedule keeps advancing but launches no queries.
    private var foreground = false
    private var paymentSuccessPublished = false
    // Set by the first navigation effect and never cleared.
    private var hostActionSent = false
    private var invalidRouteHandled = false
    private var pollingJob: Job? = null
    private var queryJob: Job? = null
    private var faqJob: Job? = null
    // Cycle that owns queryJob. A finishing query clears queryJob only if no newer cycle has
    // replaced it.
    private var queryCycleId: Long? = null

    fun dispatch(intent: PaymentResultIntent) {
        when (intent) {
            PaymentResultIntent.Visible -> onVisible()
            PaymentResultIntent.Hidden -> foreground = false
            PaymentResultIntent.Back -> onBack()
            PaymentResultIntent.ReturnProduct -> emitReturnProduct()
            PaymentResultIntent.ViewOrder -> emitViewOrder()
            PaymentResultIntent.ManualRecheck -> manualRecheck()
            PaymentResultIntent.OpenFaq -> openFaq()
            PaymentResultIntent.DismissFaq -> dismissFaq()
            PaymentResultIntent.ContactSupport -> showMessage(CONTACT_SUPPORT_UNAVAILABLE)
        }
    }

    // Runs on every Visible. For a missing input, the message and the finish effect are sent only
    // the first time.
    private fun onVisible() {
        foreground = true
        val validInput = input
        if (validInput == null) {
            if (!invalidRouteHandled) {
                invalidRouteHandled = true
                showMessage(INVALID_ROUTE_MESSAGE)
                effectChannel.trySend(PaymentResultEffect.FinishInvalidRoute)
            }
            return
        }

        val state = _uiState.value.page
        if (state is PaymentResultPageState.Confirming) {
            // A Confirming page with no id has no cycle running yet.
            if (state.cycleId == null) {
                startPollingCycle()
            } else {
                val now = clock.nowMillis()
                val deadline = requireNotNull(state.deadlineAtMillis)
                // If the deadline passed while hidden, the cycle ends now instead of querying.
                // Example: a cycle started at 0, hidden at 2000 and visible again at 6000 turns
                // NoResult.
                if (now >= deadline) {
                    finishCycleAsNoResult(state.cycleId)
                } else if (!state.requestInFlight) {
                    launchQuery(state.cycleId)
                }
            }
        }
    }

    // Back closes a shown help overlay, is ignored while the overlay loads, and sends the exit
    // effect only on NoResult. On other pages it does nothing.
    private fun onBack() {
        if (_uiState.value.overlay is PaymentResultOverlayState.FaqVisible) {
            dismissFaq()
            return
        }
        if (_uiState.value.overlay is PaymentResultOverlayState.FaqLoading) return
        if (_uiState.value.page is PaymentResultPageState.NoResult) {
            emitExitNoResult()
        }
    }

    private fun startPollingCycle() {
        if (input == null) return
        val now = clock.nowMillis()
        val cycleId = cycleIds.incrementAndGet()
        // Old jobs are cancelled and queryCycleId is cleared before the new query starts, so the
        // old query's finally block cannot clear the new queryJob.
        pollingJob?.cancel()
        pollingJob = null
        queryJob?.cancel()
        queryJob = null
        queryCycleId = null
        // The whole state is replaced, so any overlay is reset together with the page.
        _uiState.value = PaymentResultUiState(
            page = PaymentResultPageState.Confirming(
                cycleId = cycleId,
                deadlineAtMillis = now + POLLING_WINDOW_MILLIS,
                nextPollAtMillis = now + POLL_INTERVAL_MILLIS,
            )
        )
        launchQuery(cycleId)
        pollingJob = viewModelScope.launch {
            runPollingSchedule(cycleId)
        }
    }

    // Sleeps until the next poll or the deadline, whichever comes first, then rechecks the cycle
    // because it may have been settled or replaced meanwhile. Trace for a cycle started at 0: it
    // wakes at 1000, the poll is due, next is set to 2000 and a query starts. The same happens up
    // to 4000, where next becomes 5000. At the wake at 5000 the deadline is reached and the page
    // turns NoResult.
    private suspend fun runPollingSchedule(cycleId: Long) {
        while (true) {
            val state = confirmingCycle(cycleId) ?: return
            val deadline = requireNotNull(state.deadlineAtMillis)
            val nextPoll = requireNotNull(state.nextPollAtMillis)
            val now = clock.nowMillis()
            val wake = min(deadline, nextPoll)
            if (now < wake) awaitMillis(wake - now)

            val current = confirmingCycle(cycleId) ?: return
            val afterWake = clock.nowMillis()
            val currentDeadline = requireNotNull(current.deadlineAtMillis)
            if (afterWake >= currentDeadline) {
                finishCycleAsNoResult(cycleId)
                return
            }

            val due = requireNotNull(current.nextPollAtMillis)
            if (afterWake >= due) {
                // A late wake skips the slots it missed instead of firing each one. With due 1000
                // and a wake at 3500, next is 1000 + (2500 / 1000 + 1) * 1000 = 4000.
                val next = nextAbsolutePollAfter(afterWake, due)
                _uiState.update { state ->
                    val page = state.page as? PaymentResultPageState.Confirming
                    if (page?.cycleId == cycleId) {
                        state.copy(page = page.copy(nextPollAtMillis = next))
                    } else {
                        state
                    }
                }
                // The slot still advances when the query is skipped because the screen is hidden
                // or a query is still running.
                if (foreground && queryJob?.isActive != true) {
                    launchQuery(cycleId)
                }
            }
        }
    }

    // First point on the fixed poll interval grid, counted from previousPollAt, that lies after now.
    private fun nextAbsolutePollAfter(now: Long, previousPollAt: Long): Long =
        previousPollAt + ((now - previousPollAt).coerceAtLeast(0L) / POLL_INTERVAL_MILLIS + 1L) * POLL_INTERVAL_MILLIS

    private fun launchQuery(cycleId: Long) {
        val validInput = input ?: return
        // Only one query runs at a time, so a call while one is active does nothing.
        if (queryJob?.isActive == true) return
        val state = confirmingCycle(cycleId) ?: return
        val now = clock.nowMillis()
        if (now >= requireNotNull(state.deadlineAtMillis)) {
            finishCycleAsNoResult(cycleId)
            return
        }
        // onVisible reads requestInFlight to decide whether to start a query.
        setRequestInFlight(cycleId, true)
        queryCycleId = cycleId
        queryJob = viewModelScope.launch {
            try {
                val result = queryRepository.query(validInput)
                handleQueryResult(cycleId, result)
            } catch (cancellation: CancellationException) {
                throw cancellation
            } catch (_: Throwable) {
                finishRequestIfCurrent(cycleId)
            } finally {
                if (queryCycleId == cycleId) {
                    queryJob = null
                    queryCycleId = null
                }
            }
        }
    }

    // A result that arrives after the deadline ends the cycle as NoResult, even if it reports
    // success.
    private fun handleQueryResult(cycleId: Long, result: PaymentQueryResult) {
        val state = confirmingCycle(cycleId) ?: return
        val now = clock.nowMillis()
        if (now >= requireNotNull(state.deadlineAtMillis)) {
            finishCycleAsNoResult(cycleId)
            return
        }
        when (result.status) {
            PaymentQueryStatus.SUCCESS -> settleTerminal(PaymentResultPageState.Success)
            PaymentQueryStatus.CLOSED -> settleTerminal(PaymentResultPageState.Unfinished)
            // Pending statuses only clear the in-flight flag, so the next slot can query again.
            PaymentQueryStatus.INIT,
            PaymentQueryStatus.PROCESSING,
            -> finishRequestIfCurrent(cycleId)
        }
    }

    // Only a NoResult page can be rechecked. It starts a new cycle with a fresh id and a full
    // window.
    private fun manualRecheck() {
        if (_uiState.value.page !is PaymentResultPageState.NoResult) return
        startPollingCycle()
    }

    // The help overlay opens only on NoResult with no overlay showing, and only one load runs at a
    // time.
    private fun openFaq() {
        if (_uiState.value.page !is PaymentResultPageState.NoResult) return
        if (_uiState.value.overlay !is PaymentResultOverlayState.None) return
        if (faqJob?.isActive == true) return
        _uiState.update { it.copy(overlay = PaymentResultOverlayState.FaqLoading) }
        faqJob = viewModelScope.launch {
            try {
                val content = faqRepository.load()
                // Content that cannot be displayed is handled the same way as a failed load.
                if (!content.isDisplayable) throw PaymentResultFaqUnavailableException()
                _uiState.update { state ->
                    if (state.overlay is PaymentResultOverlayState.FaqLoading) {
                        state.copy(overlay = PaymentResultOverlayState.FaqVisible(content))
                    } else {
                        state
                    }
                }
            } catch (cancellation: CancellationException) {
                throw cancellation
            } catch (_: Throwable) {
                _uiState.update { it.copy(overlay = PaymentResultOverlayState.None) }
                showMessage(FAQ_FAILURE_MESSAGE)
            } finally {
                faqJob = null
            }
        }
    }

    private fun dismissFaq() {
        if (_uiState.value.overlay is PaymentResultOverlayState.FaqVisible) {
            _uiState.update { it.copy(overlay = PaymentResultOverlayState.None) }
        }
    }

    // The success callback receives the order number at most once per instance. Settling also
    // clears any overlay and stops the schedule.
    private fun settleTerminal(page: PaymentResultPageState) {
        if (page is PaymentResultPageState.Success && !paymentSuccessPublished) {
            paymentSuccessPublished = true
            onPaymentSucceeded(requireNotNull(input).orderNo)
        }
        _uiState.update { it.copy(page = page, overlay = PaymentResultOverlayState.None) }
        pollingJob?.cancel()
        pollingJob = null
    }

    private fun emitReturnProduct() {
        val state = _uiState.value.page
        // Product navigation is offered only on settled pages, and only if no host action has been
        // sent yet.
        if ((state !is PaymentResultPageState.Success && state !is PaymentResultPageState.Unfinished) || hostActionSent) return
        emitHostAction {
            PaymentResultEffect.ReturnProduct(requireNotNull(input).productId)
        }
    }

    private fun emitViewOrder() {
        val state = _uiState.value.page
        if ((state !is PaymentResultPageState.Success && state !is PaymentResultPageState.Unfinished) || hostActionSent) return
        emitHostAction {
            PaymentResultEffect.ViewOrder(requireNotNull(input).orderNo)
        }
    }

    private fun emitExitNoResult() {
        if (_uiState.value.page !is PaymentResultPageState.NoResult || hostActionSent) return
        emitHostAction {
            PaymentResultEffect.ExitNoResult(requireNotNull(input).orderNo)
        }
    }

    // The first host action wins. The flag is set before sending, so later navigation intents are
    // ignored even if trySend fails.
    private fun emitHostAction(effect: () -> PaymentResultEffect) {
        if (hostActionSent) return
        hostActionSent = true
        effectChannel.trySend(effect())
    }

    // Returns the page only while it is Confirming and belongs to the given cycle, otherwise null;
    // callers stop on null.
    private fun confirmingCycle(cycleId: Long): PaymentResultPageState.Confirming? {
        val state = _uiState.value.page as? PaymentResultPageState.Confirming ?: return null
        return state.takeIf { it.cycleId == cycleId }
    }

    private fun setRequestInFlight(cycleId: Long, inFlight: Boolean) {
        _uiState.update { state ->
            val page = state.page as? PaymentResultPageState.Confirming
            if (page?.cycleId == cycleId) {
                state.copy(page = page.copy(requestInFlight = inFlight))
            } else {
                state
            }
        }
    }

    private fun finishRequestIfCurrent(cycleId: Long) {
        setRequestInFlight(cycleId, false)
    }

    // The page changes only if the given cycle is still the current Confirming one.
    private fun finishCycleAsNoResult(cycleId: Long) {
        _uiState.update { state ->
            val page = state.page as? PaymentResultPageState.Confirming
            if (page?.cycleId == cycleId) {
                state.copy(page = PaymentResultPageState.NoResult)
            } else {
                state
            }
        }
        pollingJob?.cancel()
        pollingJob = null
    }

    private fun showMessage(message: String) {
        effectChannel.trySend(PaymentResultEffect.ShowMessage(message))
    }

    // Builds the ViewModel from the stored arguments whatever class is requested, through an
    // unchecked cast.
    class Factory(
        private val input: PaymentResultRouteInput?,
        private val queryRepository: PaymentQueryRepository,
        private val faqRepository: PaymentResultFaqRepository,
        private val onPaymentSucceeded: (String) -> Unit = {},
        private val clock: PaymentResultClock = PaymentResultClock(SystemClock::elapsedRealtime),
        private val awaitMillis: suspend (Long) -> Unit = { delay(it) },
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            PaymentResultViewModel(
                input,
                queryRepository,
                faqRepository,
                onPaymentSucceeded,
                clock,
                awaitMillis,
            ) as T
    }
}
