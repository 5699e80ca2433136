/*
 * Drives a checkout sheet for one product: intents enter through dispatch, are checked against the
 * current MallCheckoutUiState, and yield new state in a StateFlow plus one-shot effects (messages,
 * navigation, payment hand-off) through a buffered channel. Freight is computed locally for free
 * and fixed modes and fetched from the repository for distance mode; each quote carries a
 * generation number so that late answers from superseded requests are dropped. Submitting computes
 * cent amounts, reuses or creates a client request id, sets the phase to CreatingOrder and calls
 * createOrder. Results and order errors are applied only while the phase still carries that same
 * id. Start must come first, since most intents return early while content is null.
 */
package com.solnodex.component.mall.checkout

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.solnodex.component.mall.api.address.MallAddress
import com.solnodex.component.mall.api.data.MallFreightMode
import com.solnodex.infra.tool.network.isNetworkOnline
import java.math.BigDecimal
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Both providers are injected so network checks and request ids can be replaced; the constructor
 * default here treats the network as always available, unlike the Factory default.
 */
class MallCheckoutViewModel(
    private val repository: MallCheckoutRepository,
    private val networkAvailableProvider: () -> Boolean = { true },
    private val clientRequestIdProvider: () -> String = { UUID.randomUUID().toString() },
) : ViewModel() {

    // Single source of truth for the sheet; every handler reads this value first and then writes
    // through update or direct assignment.
    private val _uiState = MutableStateFlow(MallCheckoutUiState())
    val uiState: StateFlow<MallCheckoutUiState> = _uiState.asStateFlow()

    // Effects are one-shot events. trySend returns without delivering when the buffer is full,
    // while send in the suspending paths waits for space.
    private val effectChannel = Channel<MallCheckoutEffect>(Channel.BUFFERED)
    val effects: Flow<MallCheckoutEffect> = effectChannel.receiveAsFlow()

    // Bumped on every quote reset so that results of stale freight requests are ignored.
    private var freightGeneration = 0L
    // Holds only the latest distance-freight request, so the code that starts a newer quote can
    // cancel the one still running.
    private var freightJob: Job? = null

    // Routes each intent to a private handler; the handlers guard on the current state rather than
    // on intent order.
    fun dispatch(intent: MallCheckoutIntent) {
        when (intent) {
            is MallCheckoutIntent.Start -> start(intent.product)
            MallCheckoutIntent.Dismiss -> dismiss()
            MallCheckoutIntent.AddressClicked -> openAddressSelection()
            MallCheckoutIntent.SellerClicked -> openSellerProfile()
            is MallCheckoutIntent.AddressSelected -> selectAddress(intent.address)
            MallCheckoutIntent.RetryFreight -> retryFreight()
            MallCheckoutIntent.EditRemark -> editRemark()
            is MallCheckoutIntent.RemarkChanged -> updateRemark(intent.value)
            MallCheckoutIntent.ConfirmRemark -> confirmRemark()
            MallCheckoutIntent.CancelRemark -> cancelRemark()
            MallCheckoutIntent.Submit -> submit()
            is MallCheckoutIntent.PaymentChannelSelected -> selectPaymentChannel(intent.channel)
        }
    }

    // Cancels any running freight request and bumps the generation before replacing state, so a
    // quote from a previous product can never match the new generation.
    private fun start(product: MallCheckoutProduct) {
        freightJob?.cancel()
        freightGeneration += 1
        _uiState.value = MallCheckoutUiState(
            visible = true,
            content = MallCheckoutContentState(product = product, quote = product.initialQuote()),
        )
        // Payment channels load in the background; on success the first returned channel is
        // preselected, or none if the list is empty.
        viewModelScope.launch {
            val channelsResult = runCatching { repository.loadPaymentChannels() }
            channelsResult.onSuccess { channels ->
                _uiState.update { state ->
                    state.copy(
                        content = state.content?.copy(
                            paymentChannels = channels,
                            selectedPaymentChannel = channels.firstOrNull()?.channel,
                        ),
                    )
                }
            }
            // A load failure leaves paymentChannels unchanged and only surfaces a message.
            if (channelsResult.isFailure) {
                effectChannel.trySend(MallCheckoutEffect.ShowMessage("支付方式暂不可用"))
            }
        }
    }

    private fun dismiss() {
        val state = _uiState.value
        // Ignored when the sheet is hidden or the state forbids dismissal; otherwise freight is
        // cancelled and state resets to the default hidden value.
        if (!state.visible || !state.canDismiss) return
        freightJob?.cancel()
        _uiState.value = MallCheckoutUiState()
    }

    private fun openAddressSelection() {
        if (!_uiState.value.contentEditable) return
        effectChannel.trySend(MallCheckoutEffect.OpenAddressSelection)
    }

    private fun openSellerProfile() {
        val state = _uiState.value
        if (!state.contentEditable) return
        // A blank or whitespace-only seller URI produces no effect at all.
        state.content?.product?.sellerActionUri?.trim()?.takeIf { it.isNotEmpty() }?.let { actionUri ->
            effectChannel.trySend(MallCheckoutEffect.OpenSellerProfile(actionUri))
        }
    }

    private fun selectAddress(address: MallAddress) {
        val state = _uiState.value
        val content = state.content ?: return
        if (!state.contentEditable) return
        // The address id must parse to a positive Long; for example "0", "-3" or "abc" are ignored
        // and the current quote stays as it is.
        val addressId = address.addressId.toLongOrNull()
        if (addressId == null || addressId <= 0L) return

        // Compared as strings, so picking the same address again keeps the existing order request
        // id.
        val addressChanged = content.selectedAddress?.addressId != address.addressId
        // The generation is advanced before readyLocalQuote runs, so local quotes are tagged with
        // the new generation too.
        val generation = freightGeneration + 1
        freightGeneration = generation
        freightJob?.cancel()
        // A fixed amount that is missing or negative yields Unavailable rather than a Ready quote.
        val quote = when (content.product.freight.mode) {
            MallFreightMode.FREE -> readyLocalQuote(BigDecimal.ZERO)
            MallFreightMode.FIXED -> content.product.freight.fixedAmountYuan
                ?.takeIf { it.signum() >= 0 }
                ?.let(::readyLocalQuote)
                ?: MallCheckoutQuoteState.Unavailable
            // Distance mode shows Loading at once; requestFreight below fills in the result for
            // this generation.
            MallFreightMode.DISTANCE -> MallCheckoutQuoteState.Loading(generation)
        }
        // Clearing the request id on an address change makes the next submit generate a fresh id
        // instead of resending the old one.
        _uiState.update {
            it.copy(
                content = content.copy(selectedAddress = address, quote = quote),
                orderClientRequestId = if (addressChanged) null else it.orderClientRequestId,
            )
        }
        if (content.product.freight.mode == MallFreightMode.DISTANCE) {
            requestFreight(content.product, address, generation)
        }
    }

    private fun retryFreight() {
        val state = _uiState.value
        val content = state.content ?: return
        val address = content.selectedAddress ?: return
        // Retry applies only to distance freight with an address already chosen.
        if (!state.contentEditable || content.product.freight.mode != MallFreightMode.DISTANCE) return

        // Same bump-then-cancel order as selectAddress, so the cancelled job's result, if it still
        // arrives, fails the generation check.
        val generation = freightGeneration + 1
        freightGeneration = generation
        freightJob?.cancel()
        _uiState.update { it.copy(content = content.copy(quote = MallCheckoutQuoteState.Loading(generation))) }
        requestFreight(content.product, address, generation)
    }

    private fun requestFreight(
        product: MallCheckoutProduct,
        address: MallAddress,
        generation: Long,
    ) {
        // When offline no request is made; the Failure carries the current generation, so it
        // replaces the Loading state set by the caller.
        if (!networkAvailableProvider()) {
            updateQuote(MallCheckoutQuoteState.Failure(generation, "网络异常，请稍后重试"))
            effectChannel.trySend(MallCheckoutEffect.ShowKnownMessage(MallCheckoutMessageKind.FREIGHT_FAILED))
            return
        }
        // The Job is stored so that a later address change, retry, restart or dismiss can cancel
        // it.
        freightJob = viewModelScope.launch {
            // Both callbacks compare against freightGeneration, so only the newest request may
            // write a quote or show the failure message.
            runCatching {
                repository.estimateFreight(
                    MallFreightEstimateCommand(
                        productId = product.productId,
                        skuCode = product.skuCode,
                        addressId = address.addressId,
                    ),
                )
            }.onSuccess { estimate ->
                if (generation != freightGeneration) return@onSuccess
                updateQuote(
                    MallCheckoutQuoteState.Ready(
                        amountYuan = estimate.amountYuan,
                        amountCent = estimate.amountCent,
                        generation = generation,
                        remotelyEstimated = true,
                    ),
                )
            }.onFailure { error ->
                if (error is CancellationException) throw error
                // Rethrowing keeps coroutine cancellation working, since runCatching would
                // otherwise swallow it as a failure.
                if (generation != freightGeneration) return@onFailure
                updateQuote(MallCheckoutQuoteState.Failure(generation, "网络异常，请稍后重试"))
                // Unlike the offline branch, this uses send, which suspends until the effect fits
                // in the buffer.
                effectChannel.send(MallCheckoutEffect.ShowKnownMessage(MallCheckoutMessageKind.FREIGHT_FAILED))
            }
        }
    }

    private fun editRemark() {
        val state = _uiState.value
        val content = state.content ?: return
        if (!state.contentEditable) return
        _uiState.update { it.copy(
            noteEditor = remarkEditor(state.remarkDraft ?: content.committedRemark),
        ) }
    }

    private fun updateRemark(value: String) {
        val state = _uiState.value
        if (!state.contentEditable || state.noteEditor == null) return
        // The count is taken before truncation so overflow can be detected; if input exceeds the
        // limit by five graphemes, only the first REMARK_MAX_GRAPHEMES are kept and a message is
        // emitted.
        val totalUnits = MallCheckoutRemarkPolicy.graphemeCount(value)
        val limited = MallCheckoutRemarkPolicy.take(value, REMARK_MAX_GRAPHEMES)
        // The draft is mirrored into remarkDraft so cancelling and reopening the editor restores
        // what was typed.
        _uiState.update { it.copy(noteEditor = remarkEditor(limited), remarkDraft = limited) }
        if (totalUnits > REMARK_MAX_GRAPHEMES) {
            effectChannel.trySend(MallCheckoutEffect.ShowMessage("已超出字数限制"))
        }
    }

    private fun confirmRemark() {
        val state = _uiState.value
        val content = state.content ?: return
        val editor = state.noteEditor ?: return
        // Confirmation also depends on the editor's own confirmEnabled flag.
        if (!state.contentEditable || !editor.confirmEnabled) return
        _uiState.update {
            it.copy(
                noteEditor = null,
                content = content.copy(committedRemark = editor.draft),
                remarkDraft = editor.draft,
                orderClientRequestId = if (editor.draft != content.committedRemark) {
                    null
                } else {
                    it.orderClientRequestId
                },
            )
        }
    }

    // Cancelling closes the editor but keeps remarkDraft, so the typed text is not lost.
    private fun cancelRemark() {
        if (_uiState.value.contentEditable) {
            _uiState.update { it.copy(noteEditor = null) }
        }
    }

    private fun selectPaymentChannel(channel: String) {
        _uiState.update { state ->
            val current = state.content
            // A channel name not in the loaded list, or any call before channels have loaded,
            // leaves state unchanged.
            if (!state.contentEditable || current?.paymentChannels?.any { it.channel == channel } != true) {
                state
            } else {
                state.copy(content = current.copy(selectedPaymentChannel = channel))
            }
        }
    }

    private fun submit() {
        val state = _uiState.value
        // Once an order exists, submit creates nothing new and only re-emits the payment hand-off
        // with the channel selected now.
        state.phase.let { phase ->
            if (phase is MallCheckoutPhase.OrderCreated) {
                val channel = state.content?.selectedPaymentChannel ?: return
                effectChannel.trySend(MallCheckoutEffect.ContinuePayment(phase.context, channel))
                return
            }
        }
        val content = state.content ?: return
        val address = content.selectedAddress
        // The missing-address message is shown before canSubmit is checked, so the user learns why
        // submission is blocked.
        if (address == null) {
            effectChannel.trySend(MallCheckoutEffect.ShowKnownMessage(MallCheckoutMessageKind.ADDRESS_REQUIRED))
            return
        }
        if (!state.canSubmit) return
        if (!networkAvailableProvider()) {
            effectChannel.trySend(MallCheckoutEffect.ShowKnownMessage(MallCheckoutMessageKind.NETWORK_UNAVAILABLE))
            return
        }

        // Price in yuan is converted to whole cents; 12.50 becomes 1250. longValueExact throws if
        // the result has a fraction or exceeds Long.
        val productAmountCent =
            content.product.priceAmountYuan.movePointRight(2).longValueExact()
        // With freight of 800 cents and the price above, the payable total becomes 2050 cents.
        val freightAmountCent = state.freightAmountCent ?: return
        val totalAmountCent = productAmountCent + freightAmountCent
        // An existing id is reused, so repeated submits with the same address and remark send the
        // same clientRequestId.
        val clientRequestId = state.orderClientRequestId ?: clientRequestIdProvider()
        // The phase records the id so that late results can be matched to this submission.
        _uiState.update {
            it.copy(
                noteEditor = null,
                orderClientRequestId = clientRequestId,
                phase = MallCheckoutPhase.CreatingOrder(clientRequestId),
            )
        }

        // The command is built from state captured before launch, not from state at completion
        // time.
        viewModelScope.launch {
            runCatching {
                repository.createOrder(
                    MallOrderCreateCommand(
                        productId = content.product.productId,
                        skuCode = content.product.skuCode,
                        productVersion = content.product.productVersion,
                        addressId = address.addressId,
                        buyerRemark = content.committedRemark.takeIf { it.isNotBlank() },
                        productAmountCent = productAmountCent,
                        freightAmountCent = freightAmountCent,
                        payableAmountCent = totalAmountCent,
                        clientRequestId = clientRequestId,
                    ),
                )
            }.onSuccess { context ->
                _uiState.update {
                    // If the sheet was dismissed, restarted or moved on meanwhile, the created
                    // order is not applied.
                    if ((it.phase as? MallCheckoutPhase.CreatingOrder)?.clientRequestId == clientRequestId) {
                        it.copy(phase = MallCheckoutPhase.OrderCreated(context))
                    } else {
                        it
                    }
                }
                // The payment effect goes out only if this context was actually stored; a null
                // selected channel ends the callback with no effect.
                if ((_uiState.value.phase as? MallCheckoutPhase.OrderCreated)?.context == context) {
                    effectChannel.send(
                        MallCheckoutEffect.ContinuePayment(
                            context = context,
                            channel = _uiState.value.content?.selectedPaymentChannel
                                ?: return@onSuccess,
                        ),
                    )
                }
            }.onFailure { error ->
                if (error is CancellationException) throw error
                handleOrderError(error, clientRequestId)
            }
        }
    }

    private suspend fun handleOrderError(error: Throwable, clientRequestId: String) {
        // Errors for a submission that is no longer the active CreatingOrder are ignored.
        val orderId = (_uiState.value.phase as? MallCheckoutPhase.CreatingOrder)?.clientRequestId
        if (orderId != clientRequestId) return
        val orderError = (error as? MallCheckoutRemoteException)?.orderError
        // Known order errors choose how to recover; any other throwable has a null orderError and
        // falls into the final branch.
        when (orderError) {
            MallCheckoutOrderError.PRODUCT_OFFLINE_OR_NOT_FOUND,
            MallCheckoutOrderError.PRODUCT_SOLD_OUT -> closeCheckoutAndRefreshProductDetail(error)
            MallCheckoutOrderError.PRODUCT_VERSION_CHANGED,
            MallCheckoutOrderError.AMOUNT_CHANGED -> refreshConfirmationAfterOrderChange(error, clientRequestId)
            MallCheckoutOrderError.ADDRESS_INVALID -> handleInvalidAddress(error)
            // These cases keep the sheet and its inputs and only return to Editing with a message.
            MallCheckoutOrderError.BUY_SELF_NOT_ALLOWED,
            MallCheckoutOrderError.PRODUCT_NOT_EXIST,
            MallCheckoutOrderError.BUYER_BLACKLISTED,
            null -> {
                _uiState.update { it.copy(phase = MallCheckoutPhase.Editing) }
                sendOrderErrorMessage(error)
            }
        }
    }

    // Bumping the generation and resetting state hides the sheet and discards any freight answer
    // still in flight, then asks the caller to refresh product detail.
    private suspend fun closeCheckoutAndRefreshProductDetail(error: Throwable) {
        freightJob?.cancel()
        freightGeneration += 1
        _uiState.value = MallCheckoutUiState()
        sendOrderErrorMessage(error)
        effectChannel.send(MallCheckoutEffect.RefreshProductDetail)
    }

    private suspend fun handleInvalidAddress(error: Throwable) {
        freightJob?.cancel()
        // The address is cleared and the request id dropped, so the next submit uses a new id once
        // a valid address is chosen.
        freightGeneration += 1
        _uiState.update {
            val current = it.content
            it.copy(
                phase = MallCheckoutPhase.Editing,
                orderClientRequestId = null,
                content = current?.copy(selectedAddress = null, quote = MallCheckoutQuoteState.MissingAddress),
            )
        }
        sendOrderErrorMessage(error)
        effectChannel.send(MallCheckoutEffect.OpenAddressSelection)
    }

    private suspend fun refreshConfirmationAfterOrderChange(
        orderError: Throwable,
        clientRequestId: String,
    ) {
        // Without content there is nothing to re-confirm, so the sheet closes as for an offline
        // product.
        val current = _uiState.value.content
        if (current == null) {
            closeCheckoutAndRefreshProductDetail(orderError)
            return
        }
        // A version-changed error from confirmOrder may still carry the latest confirmation; any
        // other failure gives null.
        val confirmation = try {
            repository.confirmOrder(
                MallCheckoutConfirmCommand(
                    productId = current.product.productId,
                    skuCode = current.product.skuCode,
                    productVersion = current.product.productVersion,
                ),
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: MallCheckoutRemoteException) {
            e.takeIf { it.orderError == MallCheckoutOrderError.PRODUCT_VERSION_CHANGED }?.latestConfirmation
        } catch (e: Throwable) {
            null
        }
        // confirmOrder suspends, so the phase is checked again; if the user left or resubmitted
        // meanwhile, nothing is applied.
        if ((_uiState.value.phase as? MallCheckoutPhase.CreatingOrder)?.clientRequestId !=
            clientRequestId
        ) {
            return
        }
        if (confirmation == null) {
            closeCheckoutAndRefreshProductDetail(orderError)
            return
        }
        val address = current.selectedAddress
        val generation = freightGeneration + 1
        freightGeneration = generation
        freightJob?.cancel()
        // Freight is rebuilt from the confirmed product; distance mode without an address falls
        // back to MissingAddress.
        val quote = when (confirmation.product.freight.mode) {
            MallFreightMode.FREE -> readyLocalQuote(BigDecimal.ZERO)
            MallFreightMode.FIXED -> confirmation.product.freight.fixedAmountYuan
                ?.takeIf { it.signum() >= 0 }
                ?.let(::readyLocalQuote)
                ?: MallCheckoutQuoteState.Unavailable
            MallFreightMode.DISTANCE -> address?.let { MallCheckoutQuoteState.Loading(generation) }
                ?: MallCheckoutQuoteState.MissingAddress
        }
        // The phase is checked inside update too, and content is read fresh so that edits made
        // during confirmation are kept.
        _uiState.update { state ->
            val phase = state.phase as? MallCheckoutPhase.CreatingOrder
            val latestContent = state.content ?: return@update state
            if (phase?.clientRequestId == clientRequestId) {
                // The confirmed product replaces the old one, but release meta text and the seller
                // presentation fallback come from the product shown before.
                state.copy(
                    phase = MallCheckoutPhase.Editing,
                    orderClientRequestId = null,
                    content = latestContent.copy(
                        product = confirmation.product.withSellerPresentationFallbackFrom(
                            latestContent.product,
                        ).copy(releaseMetaText = latestContent.product.releaseMetaText),
                        quote = quote,
                    ),
                )
            } else {
                state
            }
        }
        // Distance freight is requested only after state holds the Loading quote for this
        // generation.
        if (confirmation.product.freight.mode == MallFreightMode.DISTANCE && address != null) {
            requestFreight(confirmation.product, address, generation)
        }
        sendOrderErrorMessage(orderError)
    }

    // Only a remote exception with a known order error and a non-blank message is shown verbatim;
    // everything else shows the generic network message.
    private suspend fun sendOrderErrorMessage(error: Throwable) {
        val message = (error as? MallCheckoutRemoteException)
            ?.takeIf { it.orderError != null }
            ?.userFacingMessage
            ?.trim()
            ?.takeIf { it.isNotEmpty() }
        if (message == null) {
            effectChannel.send(MallCheckoutEffect.ShowKnownMessage(MallCheckoutMessageKind.NETWORK_UNAVAILABLE))
        } else {
            effectChannel.send(MallCheckoutEffect.ShowMessage(message))
        }
    }

    // Does nothing to content when it is null, since the safe call yields null again.
    private fun updateQuote(quote: MallCheckoutQuoteState) {
        _uiState.update { state ->
            state.copy(content = state.content?.copy(quote = quote))
        }
    }

    // The grapheme count is stored with the draft so the editor can show it without recounting.
    private fun remarkEditor(value: String): MallCheckoutRemarkEditorState =
        MallCheckoutRemarkEditorState(
            draft = value,
            graphemeCount = MallCheckoutRemarkPolicy.graphemeCount(value),
        )

    // At start no address exists yet, so distance freight begins as MissingAddress.
    private fun MallCheckoutProduct.initialQuote(): MallCheckoutQuoteState = when (freight.mode) {
        MallFreightMode.FREE -> readyLocalQuote(BigDecimal.ZERO)
        MallFreightMode.FIXED -> freight.fixedAmountYuan
            ?.takeIf { it.signum() >= 0 }
            ?.let { readyLocalQuote(it) }
            ?: MallCheckoutQuoteState.Unavailable
        MallFreightMode.DISTANCE -> MallCheckoutQuoteState.MissingAddress
    }

    // Local quotes take the current generation and are marked not remote; 8.00 yuan gives 800
    // cents, and longValueExact throws on sub-cent amounts.
    private fun readyLocalQuote(amountYuan: BigDecimal): MallCheckoutQuoteState.Ready =
        MallCheckoutQuoteState.Ready(
            amountYuan = amountYuan,
            amountCent = amountYuan.movePointRight(2).longValueExact(),
            generation = freightGeneration,
            remotelyEstimated = false,
        )

    // Constructor defaults differ from the view model: here the network check calls
    // isNetworkOnline.
    class Factory(
        private val repository: MallCheckoutRepository,
        private val clientRequestIdProvider: () -> String = { UUID.randomUUID().toString() },
        private val networkAvailableProvider: () -> Boolean = { isNetworkOnline() },
    ) : ViewModelProvider.Factory {
        // The cast is unchecked because this factory always builds MallCheckoutViewModel, whatever
        // class is requested.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            MallCheckoutViewModel(repository, networkAvailableProvider, clientRequestIdProvider) as T
    }
}
